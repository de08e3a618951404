/*
 * Enforces FileSize on a byte array's length or on a FileInfo's reported size.
 */
package com.TalvaLin.web.fileuploader.validation;

import com.TalvaLin.web.fileuploader.FileInfo;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

public class FileSizeValidator implements ConstraintValidator<FileSize, Object>
{
	private FileSize constraint;
	
	@Override
	public void initialize(FileSize constraint)
	{
		this.constraint = constraint;
	}

	@Override
	public boolean isValid(Object value, ConstraintValidatorContext context)
	{
		if (value == null)
			return true;
		
		int size;
		// Only these two types are measured; any other non-null value is rejected outright.
		if (value instanceof byte[])
			size = ((byte[]) value).length;
		else if (value instanceof FileInfo)
			size = ((FileInfo) value).getFileSize();
		else
			return false;
		
		// The bounds are inclusive: with min 10 and max 100, a size of 10 or 100 passes and 101
		// fails.
		return size < constraint.min() || size > constraint.max() ? false : true;
	}
}
