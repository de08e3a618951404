/*
 * Null passes. A string passes when lower-casing it in the default locale changes nothing, so
 * "abc-1" passes and "aBc" fails.
 */
package com.TalvaLin.core.validation;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

public class LowerCaseValidator implements ConstraintValidator<LowerCase, String> {

	public void initialize(LowerCase constraintAnnotation) {
	}

	public boolean isValid(String value, ConstraintValidatorContext context) {
		return value == null ? true : value.toLowerCase().equals(value);
	}

}
