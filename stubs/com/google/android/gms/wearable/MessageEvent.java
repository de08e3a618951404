// Stands in for Google Play services' MessageEvent (com.google.android.gms.wearable): one message
// from a peer node, with the request id the sender gave it, its path and the sending node's id.
package com.google.android.gms.wearable;

public class MessageEvent {
	private final int requestId;
	private final String path;
	private final String sourceNodeId;

	public MessageEvent(int requestId, String path, String sourceNodeId) {
		this.requestId = requestId;
		this.path = path;
		this.sourceNodeId = sourceNodeId;
	}

	public int getRequestId() {
		return requestId;
	}

	public String getPath() {
		return path;
	}

	public String getSourceNodeId() {
		return sourceNodeId;
	}
}
