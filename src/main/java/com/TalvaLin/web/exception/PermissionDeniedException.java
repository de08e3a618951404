package com.TalvaLin.web.exception;

/**
 * 권한이 없는 사용자로 접근했을 경우 생성되는 예외 
 * 
 *
 */
public class PermissionDeniedException extends RuntimeException{
	/**
	 * Same value as PasswordExpirationException's; it only has to stay stable for this class.
	 */
	private static final long serialVersionUID = 3187843634014288870L;
}
