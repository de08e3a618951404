/*
 * Accepts null, the empty string and any mix of ASCII letters and whitespace, such as "Jean Luc".
 * It rejects "Zoë" or "R2".
 */
package com.TalvaLin.core.validation;

import java.util.regex.Pattern;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

public class AlphabeticValidator implements ConstraintValidator<Alphabetic, String> {

	public void initialize(Alphabetic constraintAnnotation) {
	}

	public boolean isValid(String value, ConstraintValidatorContext context) {
		return value == null ? true : Pattern.matches("[a-zA-Z\\s]*", value);
	}
}
