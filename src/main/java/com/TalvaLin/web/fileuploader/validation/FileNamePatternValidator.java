/*
 * Checks a FileInfo's file name against the FileNamePattern regexp, which it keeps from
 * initialize.
 */
package com.TalvaLin.web.fileuploader.validation;

import com.TalvaLin.web.fileuploader.FileInfo;

import java.util.regex.Pattern;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

public class FileNamePatternValidator implements ConstraintValidator<FileNamePattern, FileInfo>
{
	private FileNamePattern constraint;
	
	@Override
	public void initialize(FileNamePattern constraint)
	{
		this.constraint = constraint;
	}

	@Override
	public boolean isValid(FileInfo value, ConstraintValidatorContext context)
	{
		// Pattern.matches compiles the expression on every call and demands a full match. A null
		// FileInfo passes, so this constraint never reports a missing file.
		return value == null ? true : Pattern.matches(constraint.regexp(), value.getFileName());
	}
}
