// Stands in for Google Play services' DataApi (com.google.android.gms.wearable): its listener type.
package com.google.android.gms.wearable;

public interface DataApi {
	interface DataListener {
		void onDataChanged(DataEventBuffer dataEvents);
	}
}
