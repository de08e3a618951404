/*
 * Recognises a BMP file by passing its bytes to ImageFormatUtils.isBmpImage.
 */
package com.TalvaLin.web.fileuploader.validation.fileformat;

import com.TalvaLin.util.ImageFormatUtils;
import com.TalvaLin.web.fileuploader.FileInfo;

public class BmpImage implements FileFormat
{

	@Override
	public boolean isValidFormat(FileInfo file)
	{
		return ImageFormatUtils.isBmpImage(file.getBytes());
	}

}
