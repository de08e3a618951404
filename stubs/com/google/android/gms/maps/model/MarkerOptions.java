// Stand-in for Google Play services Maps: com.google.android.gms.maps.model.MarkerOptions (what a new marker is given).
package com.google.android.gms.maps.model;

/**
 * Unlike the Maps SDK class, getPosition is this stub's only getter.
 */
public final class MarkerOptions {
	LatLng position;
	String title;
	String snippet;
	BitmapDescriptor icon;
	float anchorU = 0.5f, anchorV = 1f;
	float infoWindowAnchorU = 0.5f, infoWindowAnchorV = 0f;

	public MarkerOptions position(LatLng position) { this.position = position; return this; }
	public MarkerOptions title(String title) { this.title = title; return this; }
	public MarkerOptions snippet(String snippet) { this.snippet = snippet; return this; }
	public MarkerOptions icon(BitmapDescriptor icon) { this.icon = icon; return this; }
	public MarkerOptions anchor(float u, float v) { anchorU = u; anchorV = v; return this; }
	public MarkerOptions infoWindowAnchor(float u, float v) { infoWindowAnchorU = u; infoWindowAnchorV = v; return this; }

	public LatLng getPosition() {
		return position;
	}
}
