package com.lanvazo.account;

/**
 * The first row of the login or register answer: the member number and the server's error texts.
 */
public class AccountContainer {
	public int m_seq;
	private String mError;
	private String mErrorCode;

	public String getErrorCode() {
		return mErrorCode;
	}

	public void setErrorCode(String errorCode) {
		mErrorCode = errorCode;
	}

	public void setError(String error) {
		mError = error;
	}
}
