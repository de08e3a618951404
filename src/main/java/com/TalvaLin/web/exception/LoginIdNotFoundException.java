package com.TalvaLin.web.exception;

/**
 * 입력된 로그인아이디가 존재하지 않을 경우
 * 
 *
 */
public class LoginIdNotFoundException extends RuntimeException {
	/**
	 * Unchecked and carries no message, so it needs no throws clause.
	 */
	private static final long serialVersionUID = 8752569663614091454L;
}
