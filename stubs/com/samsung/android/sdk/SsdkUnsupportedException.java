// Stands in for Samsung's common SDK exception (com.samsung.android.sdk.SsdkUnsupportedException),
// thrown by an SDK's initialize() when the device lacks the SDK. Written from its callers.
package com.samsung.android.sdk;

public class SsdkUnsupportedException extends Exception {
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
