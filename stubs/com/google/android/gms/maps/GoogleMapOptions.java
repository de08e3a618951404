// Stand-in for Google Play services Maps: com.google.android.gms.maps.GoogleMapOptions (settings a MapView starts with).
package com.google.android.gms.maps;

public final class GoogleMapOptions {
	int mapType = GoogleMap.MAP_TYPE_NORMAL;
	/**
	 * Only compass, zoomControls and rotateGestures reach UiSettings, and this stub's map ignores
	 * the other flags.
	 */
	boolean compass = true, zoomControls = true, tiltGestures = true, scrollGestures = true, rotateGestures = true, zoomGestures = true;

	public GoogleMapOptions mapType(int mapType) { this.mapType = mapType; return this; }
	public GoogleMapOptions compassEnabled(boolean enabled) { compass = enabled; return this; }
	public GoogleMapOptions zoomControlsEnabled(boolean enabled) { zoomControls = enabled; return this; }
	public GoogleMapOptions tiltGesturesEnabled(boolean enabled) { tiltGestures = enabled; return this; }
	public GoogleMapOptions scrollGesturesEnabled(boolean enabled) { scrollGestures = enabled; return this; }
	public GoogleMapOptions rotateGesturesEnabled(boolean enabled) { rotateGestures = enabled; return this; }
	public GoogleMapOptions zoomGesturesEnabled(boolean enabled) { zoomGestures = enabled; return this; }
}
