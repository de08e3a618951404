// Stands in for Google Play services' Node (com.google.android.gms.wearable): a connected device.
// Here a Node is also the peer's end: it connects under its id, sends messages to the phone's
// WearableListenerService (through the binder the service returns) and keeps the paths of the
// messages sent to it, in order.
package com.google.android.gms.wearable;

import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

public class Node {
	private static int lastRequestId = 1;

	private final String id;
	private final List<String> received = new ArrayList<String>();

	public Node(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void connect() {
		Wearable.connect(this);
	}

	public void disconnect() {
		Wearable.disconnect(this);
	}

	/** Sends a message to the listener service behind the binder and to the registered listeners. */
	public void sendMessage(IBinder listenerService, String path) {
		MessageEvent event;
		synchronized (Node.class) {
			event = new MessageEvent(++lastRequestId, path, id);
		}
		((WearableListenerService.ListenerBinder) listenerService).getService().onMessageReceived(event);
		Wearable.deliverToListeners(event);
	}

	synchronized void receive(String path) {
		received.add(path);
	}

	/** The paths of the messages sent to this node so far. */
	public synchronized List<String> getReceivedPaths() {
		return new ArrayList<String>(received);
	}
}
