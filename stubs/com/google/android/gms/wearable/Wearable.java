// Stands in for Google Play services' Wearable (com.google.android.gms.wearable): the API token and
// the MessageApi over the nodes connected in this process. A message sent to a node id that is
// connected is kept by that Node; to any other id it fails with TARGET_NODE_NOT_CONNECTED.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Wearable {
	/**
	 * The real constant lives in WearableStatusCodes, not Wearable.
	 */
	public static final int TARGET_NODE_NOT_CONNECTED = 4000;

	public static final Api API = new Api("Wearable.API");

	private static final Map<String, Node> nodes = new HashMap<String, Node>();
	private static final List<MessageApi.MessageListener> listeners = new ArrayList<MessageApi.MessageListener>();

	public static final MessageApi MessageApi = new MessageApi() {
		@Override
		public PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data) {
			if (!client.isConnected()) {
				throw new IllegalStateException("GoogleApiClient is not connected yet.");
			}
			Node node;
			synchronized (nodes) {
				node = nodes.get(nodeId);
			}
			if (node != null) {
				// The data bytes are dropped; only the path reaches the node, unlike the real
				// MessageApi.
				node.receive(path);
			}
			final Status status = new Status(node != null ? 0 : TARGET_NODE_NOT_CONNECTED);
			return new PendingResult<SendMessageResult>(new SendMessageResult() {
				@Override
				public Status getStatus() {
					return status;
				}
			});
		}

		@Override
		public void addListener(GoogleApiClient client, MessageListener listener) {
			synchronized (listeners) {
				listeners.add(listener);
			}
		}

		@Override
		public void removeListener(GoogleApiClient client, MessageListener listener) {
			synchronized (listeners) {
				listeners.remove(listener);
			}
		}
	};

	static void connect(Node node) {
		synchronized (nodes) {
			nodes.put(node.getId(), node);
		}
	}

	static void disconnect(Node node) {
		synchronized (nodes) {
			nodes.remove(node.getId());
		}
	}

	static void deliverToListeners(MessageEvent event) {
		List<MessageApi.MessageListener> copy;
		synchronized (listeners) {
			copy = new ArrayList<MessageApi.MessageListener>(listeners);
		}
		for (MessageApi.MessageListener l : copy) {
			l.onMessageReceived(event);
		}
	}
}
