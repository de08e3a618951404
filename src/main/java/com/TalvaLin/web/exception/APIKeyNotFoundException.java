/*
 * Unchecked exception carrying no message or fields; callers need not declare it.
 */
package com.TalvaLin.web.exception;

public class APIKeyNotFoundException extends RuntimeException {
	private static final long serialVersionUID = 5752772734612008267L;
}
