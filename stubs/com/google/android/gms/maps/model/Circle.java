// Stand-in for Google Play services Maps: com.google.android.gms.maps.model.Circle (a circle kept by the map until removed).
package com.google.android.gms.maps.model;

import java.util.List;

public final class Circle {
	private final List<Circle> owner;
	private final LatLng center;
	private final double radius;
	private final int strokeColor;

	public Circle(CircleOptions options, List<Circle> owner) {
		if (options.center == null) throw new NullPointerException("null center");
		this.owner = owner;
		this.center = options.center;
		this.radius = options.radius;
		this.strokeColor = options.strokeColor;
		owner.add(this);
	}

	public int getStrokeColor() { return strokeColor; }

	public void remove() {
		owner.remove(this);
	}
}
