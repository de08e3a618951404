// Stands in for Google Play services' MessageEvent (com.google.android.gms.wearable): one message
// from a peer node, with the request id the sender gave it and its path.
package com.google.android.gms.wearable;

public class MessageEvent {
	private final int requestId;
	private final String path;

	public MessageEvent(int requestId, String path) {
		this.requestId = requestId;
		this.path = path;
	}

	public int getRequestId() {
		return requestId;
	}

	public String getPath() {
		return path;
	}
}
