/*
 * Bean Validation constraint for a method or field that holds a FileInfo. FileNamePatternValidator
 * accepts the value only when regexp matches the file name from start to end.
 */
package com.TalvaLin.web.fileuploader.validation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

@Target({ElementType.METHOD, ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
@Constraint(validatedBy = FileNamePatternValidator.class)
public @interface FileNamePattern
{
	// The regular expression must match the entire name, not just part of it.
	String regexp();
	
	String message() default "invalid file name";
	
	Class<?>[] groups() default {};
	
	Class<? extends Payload>[] payload() default {};
}
