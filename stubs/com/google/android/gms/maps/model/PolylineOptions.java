// Stand-in for Google Play services Maps: com.google.android.gms.maps.model.PolylineOptions (what a new polyline is given).
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the real class, this stub has no getters and no addAll.
 */
public final class PolylineOptions {
	final List<LatLng> points = new ArrayList<LatLng>();
	int color = 0xff000000;
	float width = 10f, zIndex;
	boolean visible = true, geodesic;

	public PolylineOptions add(LatLng point) { points.add(point); return this; }
	public PolylineOptions color(int color) { this.color = color; return this; }
	public PolylineOptions width(float width) { this.width = width; return this; }
	public PolylineOptions visible(boolean visible) { this.visible = visible; return this; }
	public PolylineOptions geodesic(boolean geodesic) { this.geodesic = geodesic; return this; }
	public PolylineOptions zIndex(float zIndex) { this.zIndex = zIndex; return this; }
}
