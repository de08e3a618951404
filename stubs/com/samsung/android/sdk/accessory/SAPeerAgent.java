// Stands in for the Samsung Accessory SDK peer (com.samsung.android.sdk.accessory.SAPeerAgent):
// the watch side of a connection. A peer asks an agent for a connection, sends bytes on a channel
// to the agent's socket and keeps what the agent sends back, in order.
package com.samsung.android.sdk.accessory;

import java.util.ArrayList;
import java.util.List;

public class SAPeerAgent {
	SASocket socket;
	private final List<String> received = new ArrayList<String>();

	public boolean requestServiceConnection(SAAgent agent) {
		return agent.acceptServiceConnection(this) != null;
	}

	public void send(int channelId, byte[] data) {
		SASocket s = socket;
		if (s == null) {
			throw new IllegalStateException("peer is not connected");
		}
		s.onReceive(channelId, data);
	}

	public void disconnect() {
		SASocket s = socket;
		if (s != null) {
			s.close();
			s.onServiceConnectionLost(SASocket.CONNECTION_LOST_PEER_DISCONNECTED);
		}
	}

	synchronized void deliver(int channelId, byte[] data) {
		received.add(new String(data));
	}

	/** What the agent has sent to this peer so far. */
	public synchronized List<String> getReceived() {
		return new ArrayList<String>(received);
	}
}
