// Stand-in for Google Play services Maps: com.google.android.gms.maps.model.BitmapDescriptor (the image of a marker).
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
