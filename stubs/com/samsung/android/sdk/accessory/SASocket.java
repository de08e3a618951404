// Stands in for the Samsung Accessory SDK connection (com.samsung.android.sdk.accessory.SASocket):
// one connection between the agent and a watch peer. send() hands the bytes to the peer; bytes the
// peer sends arrive through onReceive.
package com.samsung.android.sdk.accessory;

import java.io.IOException;

public abstract class SASocket {
	public static final int CONNECTION_LOST_PEER_DISCONNECTED = 513;

	private final String name;
	SAPeerAgent peer;

	protected SASocket(String name) {
		this.name = name;
	}

	public abstract void onReceive(int channelId, byte[] data);

	public abstract void onError(int channelId, String errorMessage, int errorCode);

	protected abstract void onServiceConnectionLost(int errorCode);

	public void send(int channelId, byte[] data) throws IOException {
		SAPeerAgent p = peer;
		if (p == null) {
			throw new IOException(name + " is not connected");
		}
		p.deliver(channelId, data);
	}

	public void close() {
		SAPeerAgent p = peer;
		peer = null;
		if (p != null) {
			p.socket = null;
		}
	}
}
