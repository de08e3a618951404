// Stand-in for Google Play services Maps: com.google.android.gms.maps.model.Marker (a marker kept by the map until removed).
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
	/** Called by showInfoWindow; the map shows the view its InfoWindowAdapter makes. */
	public interface InfoWindowHost {
		void showInfoWindow(Marker marker);
		void hideInfoWindow(Marker marker);
	}

	private final String id;
	private final List<Marker> owner;
	private final InfoWindowHost host;
	private LatLng position;
	private String title;
	private final String snippet;
	private final int iconResource;
	private float alpha = 1f;
	private boolean draggable;

	public Marker(String id, MarkerOptions options, List<Marker> owner, InfoWindowHost host) {
		if (options.position == null) throw new IllegalArgumentException("no position is specified");
		if (options.icon != null && options.icon.resourceId == 0) throw new IllegalArgumentException("Failed to decode image: resource 0");
		this.id = id;
		this.owner = owner;
		this.host = host;
		this.position = options.position;
		this.title = options.title;
		this.snippet = options.snippet;
		this.iconResource = options.icon == null ? 0 : options.icon.resourceId;
		owner.add(this);
	}

	public LatLng getPosition() { return position; }
	public void setPosition(LatLng position) { this.position = position; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getSnippet() { return snippet; }
	public float getAlpha() { return alpha; }
	public void setAlpha(float alpha) { this.alpha = alpha; }
	public void setDraggable(boolean draggable) { this.draggable = draggable; }

	/** The drawable resource the marker is drawn with (0 for the default pin). */
	public int getIconResource() { return iconResource; }

	public void showInfoWindow() {
		if (owner.contains(this)) host.showInfoWindow(this);
	}

	public void remove() {
		host.hideInfoWindow(this);
		owner.remove(this);
	}
}
