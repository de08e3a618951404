/*
 * Accepts a FileInfo when its extension equals any configured extension or when any configured
 * FileFormat recognises it.
 */
package com.TalvaLin.web.fileuploader.validation;

import com.TalvaLin.web.fileuploader.FileInfo;
import com.TalvaLin.web.fileuploader.validation.fileformat.FileFormat;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

public class FileTypeValidator implements ConstraintValidator<FileType, FileInfo>
{
	private FileType constraint;
	
	@Override
	public void initialize(FileType constraint)
	{
		this.constraint = constraint;
	}

	@Override
	public boolean isValid(FileInfo value, ConstraintValidatorContext context)
	{
		if (value == null)
			return true;
		
		// Extensions are tried first, so a name match accepts the file without inspecting its
		// content.
		if (constraint.extension() != null)
		{
			for (String ext : constraint.extension())
			{
				if (ext.equalsIgnoreCase(value.getExtension()))
					return true;
			}
		}
		
		if (constraint.format() != null)
		{
			for (Class<? extends FileFormat> formatClassType : constraint.format())
			{
				try
				{
					// A new instance is created on every check. If creating it or calling
					// isValidFormat throws, that format is skipped and the next one is tried.
					FileFormat format = formatClassType.newInstance();
					if (format.isValidFormat(value))
						return true;
				}
				catch (Exception ex) {}
			}
		}
		
		// This is reached when nothing matched, including the case where both lists are left
		// empty.
		return false;
	}
}
