// Stand-in for Google Play services Maps: com.google.android.gms.maps.model.PolygonOptions (what a new polygon is given).
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * This stub has no stroke options or getters, which the real PolygonOptions has.
 */
public final class PolygonOptions {
	final List<LatLng> points = new ArrayList<LatLng>();
	final List<List<LatLng>> holes = new ArrayList<List<LatLng>>();
	int fillColor;
	float zIndex;
	boolean visible = true, geodesic;

	public PolygonOptions addAll(Iterable<LatLng> points) {
		for (LatLng p : points) this.points.add(p);
		return this;
	}

	public PolygonOptions addHole(Iterable<LatLng> points) {
		List<LatLng> hole = new ArrayList<LatLng>();
		for (LatLng p : points) hole.add(p);
		holes.add(hole);
		return this;
	}

	public PolygonOptions fillColor(int color) { fillColor = color; return this; }
	public PolygonOptions visible(boolean visible) { this.visible = visible; return this; }
	public PolygonOptions geodesic(boolean geodesic) { this.geodesic = geodesic; return this; }
	public PolygonOptions zIndex(float zIndex) { this.zIndex = zIndex; return this; }
}
