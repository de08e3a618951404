/*
 * Null passes. A string passes when upper-casing it in the default locale changes nothing, so
 * "ABC-1" passes and "AbC" fails.
 */
package com.TalvaLin.core.validation;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

public class UpperCaseValidator implements ConstraintValidator<UpperCase, String> {

	public void initialize(UpperCase constraintAnnotation) {
	}

	public boolean isValid(String value, ConstraintValidatorContext context) {
		return value == null ? true : value.toUpperCase().equals(value);
	}

}
