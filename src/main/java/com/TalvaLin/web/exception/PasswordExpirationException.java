/*
 * Unchecked exception subclass that adds nothing but a serialization version.
 */
package com.TalvaLin.web.exception;

public class PasswordExpirationException extends RuntimeException{
	private static final long serialVersionUID = 3187843634014288870L;
}
