/*
 * Declares a Bean Validation constraint for fields and getters, kept at runtime so the validator
 * can find it; NotEmptyValidator does the check, and message holds the default or a {key} text.
 */
package com.TalvaLin.core.validation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = { ElementType.METHOD, ElementType.FIELD })
@Constraint(validatedBy = { NotEmptyValidator.class })
public @interface NotEmpty {
	String message() default "may not be empty";

	Class<?>[] groups() default {};

	Class<? extends Payload>[] payload() default {};
}
