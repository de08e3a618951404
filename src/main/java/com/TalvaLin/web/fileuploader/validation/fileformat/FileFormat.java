/*
 * Content test that FileTypeValidator instantiates; returning true accepts the file.
 */
package com.TalvaLin.web.fileuploader.validation.fileformat;

import com.TalvaLin.web.fileuploader.FileInfo;

public interface FileFormat
{
	public boolean isValidFormat(FileInfo file);
}
