/*
 * An unchecked exception that ties an error message and its format arguments to a named field,
 * optionally at a position within it.
 */
package com.TalvaLin.core.validation;

public class FieldException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private String field;

	/**
	 * This is -1 when the exception is built with the constructor that takes no index.
	 */
	private int index;

	private Object[] arguments;

	public FieldException(String field, String msg, Object... arguments) {
		this(field, -1, msg, arguments);
	}

	public FieldException(String field, int index, String msg, Object... arguments) {
		super(msg);
		this.field = field;
		this.index = index;
		this.arguments = arguments;
	}

	public String getField() {
		return field;
	}

	public int getIndex() {
		return index;
	}

	public Object[] getArguments() {
		return arguments;
	}

}
