/*
 * Bean Validation constraint that accepts a FileInfo matching any listed extension or any listed
 * FileFormat content check.
 */
package com.TalvaLin.web.fileuploader.validation;

import com.TalvaLin.web.fileuploader.validation.fileformat.FileFormat;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

@Target({ElementType.METHOD, ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
@Constraint(validatedBy = FileTypeValidator.class)
public @interface FileType
{
	// Compared with the file's extension, ignoring case.
	String[] extension() default {};
	
	// Each class needs a public no-argument constructor, because the validator creates it
	// reflectively.
	Class<? extends FileFormat>[] format() default {};

	String message() default "invalid file type";

	Class<?>[] groups() default {};

	Class<? extends Payload>[] payload() default {};
}
