/*
 * Stand-in for Samsung's common mobile SDK exception (com.samsung.android.sdk.SsdkUnsupportedException),
 * which cannot be had here. Thrown by an SDK's initialize() when the device lacks what the SDK needs;
 * getType() tells why.
 */
package com.samsung.android.sdk;

public class SsdkUnsupportedException extends Exception {

	/** The SDK's service package is not installed on the device. */
	public static final int LIBRARY_NOT_INSTALLED = 2;

	private final int type;

	public SsdkUnsupportedException(String message, int type) {
		super(message);
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
