// Stands in for Google Play services' WearableListenerService (com.google.android.gms.wearable):
// the app's service that receives what peers send. A peer (Node) reaches it through the binder that
// onBind returns.
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public abstract class WearableListenerService extends Service {

	public class ListenerBinder extends Binder {
		public WearableListenerService getService() {
			return WearableListenerService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new ListenerBinder();
	}

	public void onDataChanged(DataEventBuffer dataEvents) {
	}

	public void onMessageReceived(MessageEvent messageEvent) {
	}

	public void onPeerConnected(Node peer) {
	}

	public void onPeerDisconnected(Node peer) {
	}
}
