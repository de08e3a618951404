/*
 * Fails on null and on strings that are empty or only whitespace, such as "  ". Any other non-null
 * object passes, even an empty collection.
 */
package com.TalvaLin.core.validation;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

public class NotEmptyValidator implements ConstraintValidator<NotEmpty, Object> {

    public void initialize(NotEmpty constraintAnnotation) {
    }

    public boolean isValid(Object value, ConstraintValidatorContext context) {
        return value != null && !(value instanceof String && ((String) value).trim().length() == 0);
    }

}
