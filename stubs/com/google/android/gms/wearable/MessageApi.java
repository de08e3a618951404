// Stands in for Google Play services' MessageApi (com.google.android.gms.wearable): sends messages
// to connected nodes and keeps the listeners that receive theirs.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public interface MessageApi {
	interface SendMessageResult {
		Status getStatus();
	}

	interface MessageListener {
		void onMessageReceived(MessageEvent messageEvent);
	}

	PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data);

	void addListener(GoogleApiClient client, MessageListener listener);

	void removeListener(GoogleApiClient client, MessageListener listener);
}
