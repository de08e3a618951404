/*
 * Bean Validation constraint that bounds a size for a byte array or a FileInfo. FileSizeValidator
 * enforces it, and both min and max are inclusive.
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
@Constraint(validatedBy = FileSizeValidator.class)
public @interface FileSize
{
	// The defaults 0 and Integer.MAX_VALUE impose no bound in practice.
	int min() default 0;
	
	int max() default Integer.MAX_VALUE;
	
	String message() default "file size must be between {2} and {1}";
	
	Class<?>[] groups() default {};
	
	Class<? extends Payload>[] payload() default {};
}
