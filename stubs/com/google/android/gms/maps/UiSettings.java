// Stand-in for Google Play services Maps: com.google.android.gms.maps.UiSettings (which controls and gestures the map offers).
package com.google.android.gms.maps;

public final class UiSettings {
	boolean compass, zoomControls, rotateGestures;

	UiSettings(GoogleMapOptions options) {
		compass = options.compass;
		zoomControls = options.zoomControls;
		rotateGestures = options.rotateGestures;
	}

	public void setCompassEnabled(boolean enabled) { compass = enabled; }
	public void setRotateGesturesEnabled(boolean enabled) { rotateGestures = enabled; }
	public void setZoomControlsEnabled(boolean enabled) { zoomControls = enabled; }
}
