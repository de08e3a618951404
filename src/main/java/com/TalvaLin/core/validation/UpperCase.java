/*
 * A constraint for fields or getters, checked at run time by UpperCaseValidator, which rejects
 * strings containing lower-case letters. The default message applies unless overridden.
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
@Constraint(validatedBy = { UpperCaseValidator.class })
public @interface UpperCase {
	String message() default "lowercases are forbidden";

	Class<?>[] groups() default {};

	Class<? extends Payload>[] payload() default {};
}
