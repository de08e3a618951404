/*
 * Unchecked exception with no state of its own beyond RuntimeException.
 */
package com.TalvaLin.web.exception;

public class LoginNeededException extends RuntimeException {
	private static final long serialVersionUID = 1083687951382392362L;
}
