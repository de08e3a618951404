/*
 * An unchecked exception carrying a message and its arguments. getMessage returns the msg field,
 * which setMessage can replace after construction.
 */
package com.TalvaLin.core.validation;

public class ProcessException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private String msg;

	private Object[] arguments;

	public ProcessException(String msg, Object... arguments) {
		this.msg = msg;
		this.arguments = arguments;
	}

	public Object[] getArguments() {
		return arguments;
	}

	@Override
	public String getMessage() {
		return msg;
	}

	public void setMessage(String msg) {
		this.msg = msg;
	}

}
