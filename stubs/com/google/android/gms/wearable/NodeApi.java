// Stands in for Google Play services' NodeApi (com.google.android.gms.wearable): its listener type.
package com.google.android.gms.wearable;

public interface NodeApi {
	interface NodeListener {
		void onPeerConnected(Node peer);

		void onPeerDisconnected(Node peer);
	}
}
