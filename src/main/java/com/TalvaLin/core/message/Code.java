package com.TalvaLin.core.message;

/**
 * One code of a namespace, as XmlMessageSource.resolveCodes lists it: the full message code, the
 * value after the namespace, its position and whether it is the first or last of the list.
 */
public class Code {

	private String code;
	private String value;
	private int index;
	private boolean first;
	private boolean last;

	public Code(String code, String value, int index, boolean first, boolean last) {
		this.code = code;
		this.value = value;
		this.index = index;
		this.first = first;
		this.last = last;
	}

	public String getCode() {
		return code;
	}

	public String getValue() {
		return value;
	}

	public int getIndex() {
		return index;
	}

	public boolean isFirst() {
		return first;
	}

	public boolean isLast() {
		return last;
	}

	public void setLast(boolean last) {
		this.last = last;
	}
}
