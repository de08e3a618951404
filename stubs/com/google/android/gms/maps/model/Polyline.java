// Stand-in for Google Play services Maps: com.google.android.gms.maps.model.Polyline (a line kept by the map until removed).
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
	private final String id;
	private final List<Polyline> owner;
	private final List<LatLng> points;
	private int color;

	public Polyline(String id, PolylineOptions options, List<Polyline> owner) {
		this.id = id;
		this.owner = owner;
		this.points = new ArrayList<LatLng>(options.points);
		// Unlike the real Polyline, width, visibility and z-index are dropped here.
		this.color = options.color;
		owner.add(this);
	}

	public String getId() { return id; }
	public List<LatLng> getPoints() { return new ArrayList<LatLng>(points); }
	public int getColor() { return color; }
	public void setColor(int color) { this.color = color; }

	public void remove() {
		owner.remove(this);
	}
}
