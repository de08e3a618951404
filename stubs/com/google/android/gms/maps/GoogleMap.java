// Stand-in for Google Play services Maps: com.google.android.gms.maps.GoogleMap. It keeps the markers,
// circles, polygons, polylines, camera and listeners it is given; taps on its MapView reach the
// click listeners through a Web Mercator projection of the camera.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap implements Marker.InfoWindowHost {
	public static final int MAP_TYPE_NONE = 0;
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;
	public static final int MAP_TYPE_TERRAIN = 3;
	public static final int MAP_TYPE_HYBRID = 4;

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);
		View getInfoContents(Marker marker);
	}
	public interface OnMarkerClickListener { boolean onMarkerClick(Marker marker); }
	public interface OnInfoWindowClickListener { void onInfoWindowClick(Marker marker); }
	public interface OnMapClickListener { void onMapClick(LatLng point); }
	public interface OnMapLongClickListener { void onMapLongClick(LatLng point); }
	public interface OnCameraChangeListener { void onCameraChange(CameraPosition position); }
	public interface OnMapLoadedCallback { void onMapLoaded(); }
	public interface OnMyLocationButtonClickListener { boolean onMyLocationButtonClick(); }
	public interface OnMarkerDragListener {
		void onMarkerDragStart(Marker marker);
		void onMarkerDrag(Marker marker);
		void onMarkerDragEnd(Marker marker);
	}

	private final MapView view;
	private final UiSettings uiSettings;
	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<Circle> circles = new ArrayList<Circle>();
	private final List<Polygon> polygons = new ArrayList<Polygon>();
	private final List<Polyline> polylines = new ArrayList<Polyline>();
	private int nextId;
	private int mapType;
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2f, 0f, 0f);
	private InfoWindowAdapter infoWindowAdapter;
	private OnMarkerClickListener markerClickListener;
	private OnMapClickListener mapClickListener;
	private OnMapLongClickListener mapLongClickListener;
	private OnMarkerDragListener markerDragListener;
	private OnCameraChangeListener cameraChangeListener;
	private Marker infoWindowMarker;
	private View infoWindow;

	GoogleMap(MapView view, GoogleMapOptions options) {
		this.view = view;
		this.uiSettings = new UiSettings(options);
		this.mapType = options.mapType;
	}

	public int getMapType() { return mapType; }
	public void setMapType(int mapType) { this.mapType = mapType; }
	public UiSettings getUiSettings() { return uiSettings; }
	public CameraPosition getCameraPosition() { return camera; }

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) { infoWindowAdapter = adapter; }
	public void setOnMarkerClickListener(OnMarkerClickListener l) { markerClickListener = l; }
	public void setOnMapClickListener(OnMapClickListener l) { mapClickListener = l; }
	public void setOnMapLongClickListener(OnMapLongClickListener l) { mapLongClickListener = l; }
	public void setOnMarkerDragListener(OnMarkerDragListener l) { markerDragListener = l; }
	public void setOnCameraChangeListener(OnCameraChangeListener l) { cameraChangeListener = l; }

	public Marker addMarker(MarkerOptions options) { return new Marker("m" + nextId++, options, markers, this); }
	public Circle addCircle(CircleOptions options) { nextId++; return new Circle(options, circles); }
	public Polygon addPolygon(PolygonOptions options) { return new Polygon("pg" + nextId++, options, polygons); }
	public Polyline addPolyline(PolylineOptions options) { return new Polyline("pl" + nextId++, options, polylines); }

	/** What the map holds now, for whoever looks at it. */
	public List<Marker> getMarkers() { return new ArrayList<Marker>(markers); }
	public List<Circle> getCircles() { return new ArrayList<Circle>(circles); }
	public List<Polygon> getPolygons() { return new ArrayList<Polygon>(polygons); }
	public List<Polyline> getPolylines() { return new ArrayList<Polyline>(polylines); }
	public View getShownInfoWindow() { return infoWindow; }

	public void clear() {
		hideInfoWindow(infoWindowMarker);
		markers.clear();
		circles.clear();
		polygons.clear();
		polylines.clear();
	}

	public void moveCamera(CameraUpdate update) {
		if (update.bounds != null) {
			camera = new CameraPosition(update.bounds.getCenter(), zoomToFit(update.bounds, update.padding), camera.tilt, camera.bearing);
		} else {
			camera = update.position;
		}
		if (cameraChangeListener != null) cameraChangeListener.onCameraChange(camera);
	}

	/** The stand-in has no animation: the camera goes to its end at once. */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	@Override
	public void showInfoWindow(Marker marker) {
		// With no adapter, or when both adapter methods give null, this stub shows no window at
		// all, unlike Google Maps, which then draws its default window with the marker's title and
		// snippet.
		View window = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
		if (window == null && infoWindowAdapter != null) window = infoWindowAdapter.getInfoContents(marker);
		infoWindowMarker = marker;
		infoWindow = window;
		view.showInfoWindow(window);
	}

	@Override
	public void hideInfoWindow(Marker marker) {
		if (marker != null && marker == infoWindowMarker) {
			infoWindowMarker = null;
			infoWindow = null;
			view.showInfoWindow(null);
		}
	}

	/** A tap at view pixel (x, y): a marker under it gets the marker click, else the map click. */
	void onTap(float x, float y, boolean longPress) {
		LatLng point = fromScreen(x, y);
		if (!longPress) {
			for (int i = markers.size() - 1; i >= 0; i--) {
				Marker m = markers.get(i);
				float[] p = toScreen(m.getPosition());
				if (Math.hypot(p[0] - x, p[1] - y) <= 24 * density()) {
					// When the listener is missing or returns false, this stub only opens the info
					// window, while Google Maps also moves the camera to the marker.
					if (markerClickListener == null || !markerClickListener.onMarkerClick(m)) m.showInfoWindow();
					return;
				}
			}
			if (mapClickListener != null) mapClickListener.onMapClick(point);
		} else if (mapLongClickListener != null) {
			mapLongClickListener.onMapLongClick(point);
		}
	}

	private float density() {
		return view.getResources().getDisplayMetrics().density;
	}

	/** Size of the whole world in pixels at the given zoom (256 dp tiles). */
	private double worldSize(double zoom) {
		return 256 * density() * Math.pow(2, zoom);
	}

	private static double mercatorX(double lng) { return (lng + 180) / 360; }

	private static double mercatorY(double lat) {
		double s = Math.sin(Math.toRadians(lat));
		return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
	}

	/**
	 * This projection ignores camera.tilt, so with a tilted camera these pixels differ from where
	 * Google Maps draws the point.
	 */
	private float[] toScreen(LatLng p) {
		double w = worldSize(camera.zoom), b = Math.toRadians(camera.bearing);
		double ex = (mercatorX(p.longitude) - mercatorX(camera.target.longitude)) * w;
		double ey = (mercatorY(p.latitude) - mercatorY(camera.target.latitude)) * w;
		return new float[] { (float) (view.getWidth() / 2.0 + ex * Math.cos(b) + ey * Math.sin(b)),
				(float) (view.getHeight() / 2.0 - ex * Math.sin(b) + ey * Math.cos(b)) };
	}

	private LatLng fromScreen(float x, float y) {
		double w = worldSize(camera.zoom), b = Math.toRadians(camera.bearing);
		double dx = x - view.getWidth() / 2.0, dy = y - view.getHeight() / 2.0;
		double mx = mercatorX(camera.target.longitude) + (dx * Math.cos(b) - dy * Math.sin(b)) / w;
		double my = mercatorY(camera.target.latitude) + (dx * Math.sin(b) + dy * Math.cos(b)) / w;
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my))));
		return new LatLng(lat, mx * 360 - 180);
	}

	private float zoomToFit(LatLngBounds bounds, int padding) {
		int width = view.getWidth() - 2 * padding, height = view.getHeight() - 2 * padding;
		if (view.getWidth() == 0 || view.getHeight() == 0) throw new IllegalStateException("Map size can't be 0. Most likely, layout has not yet occured for the map view.");
		double spanX = Math.abs(mercatorX(bounds.northeast.longitude) - mercatorX(bounds.southwest.longitude));
		double spanY = Math.abs(mercatorY(bounds.southwest.latitude) - mercatorY(bounds.northeast.latitude));
		double zoom = 21;
		if (spanX > 0) zoom = Math.min(zoom, Math.log(Math.max(width, 1) / (spanX * worldSize(0))) / Math.log(2));
		if (spanY > 0) zoom = Math.min(zoom, Math.log(Math.max(height, 1) / (spanY * worldSize(0))) / Math.log(2));
		return (float) Math.max(2, zoom);
	}
}
