// Stand-in for Google Play services Maps: com.google.android.gms.maps.model.Polygon (a polygon kept by the map until removed).
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {
	private final String id;
	private final List<Polygon> owner;
	private final List<LatLng> points;
	private final List<List<LatLng>> holes;

	public Polygon(String id, PolygonOptions options, List<Polygon> owner) {
		this.id = id;
		this.owner = owner;
		this.points = new ArrayList<LatLng>(options.points);
		this.holes = new ArrayList<List<LatLng>>(options.holes);
		owner.add(this);
	}

	public String getId() { return id; }
	public List<LatLng> getPoints() { return new ArrayList<LatLng>(points); }

	public void remove() {
		owner.remove(this);
	}
}
