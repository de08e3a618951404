// Stand-in for the Daum map SDK: net.daum.mf.map.api.MapView, a real view that keeps the POI items,
// circles, polylines, centre, zoom level and rotation it is given and calls its listeners: once
// initialized when attached, and on taps, long presses and double taps (each turned into a map point
// from the centre, the zoom level and the rotation).
package net.daum.mf.map.api;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the SDK's view, this stub draws no map tiles, markers, circles or polylines: they are
 * only kept in lists, and its only children are custom callout balloons. Drag events and
 * onDraggablePOIItemMoved are never sent.
 */
public class MapView extends FrameLayout {
	public enum MapType { Standard, Satellite, Hybrid }

	public interface MapViewEventListener {
		void onMapViewInitialized(MapView mapView);
		void onMapViewCenterPointMoved(MapView mapView, MapPoint mapCenterPoint);
		void onMapViewZoomLevelChanged(MapView mapView, int zoomLevel);
		void onMapViewSingleTapped(MapView mapView, MapPoint mapPoint);
		void onMapViewDoubleTapped(MapView mapView, MapPoint mapPoint);
		void onMapViewLongPressed(MapView mapView, MapPoint mapPoint);
		void onMapViewDragStarted(MapView mapView, MapPoint mapPoint);
		void onMapViewDragEnded(MapView mapView, MapPoint mapPoint);
		void onMapViewMoveFinished(MapView mapView, MapPoint mapPoint);
	}

	public interface POIItemEventListener {
		void onPOIItemSelected(MapView mapView, MapPOIItem poiItem);
		void onCalloutBalloonOfPOIItemTouched(MapView mapView, MapPOIItem poiItem);
		void onCalloutBalloonOfPOIItemTouched(MapView mapView, MapPOIItem poiItem, MapPOIItem.CalloutBalloonButtonType buttonType);
		void onDraggablePOIItemMoved(MapView mapView, MapPOIItem poiItem, MapPoint newMapPoint);
	}

	/** Metres per dp at zoom level 0; each level up doubles it (smaller levels are closer). */
	private static final double METRES_PER_DP_AT_LEVEL_0 = 0.5;

	private final List<MapPOIItem> poiItems = new ArrayList<MapPOIItem>();
	private final List<MapCircle> circles = new ArrayList<MapCircle>();
	private final List<MapPolyline> polylines = new ArrayList<MapPolyline>();
	private String apiKey;
	private MapType mapType = MapType.Standard;
	private MapPoint center = MapPoint.mapPointWithGeoCoord(37.5665, 126.9780);
	private float zoomLevel = 4;
	private float rotationAngle;
	private MapPOIItem selected;
	private MapViewEventListener mapViewEventListener;
	private POIItemEventListener poiItemEventListener;
	private boolean initialized;
	private final GestureDetector gestures;

	public MapView(Context context) {
		super(context);
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) { return true; }

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				MapPOIItem item = itemAt(e.getX(), e.getY());
				if (item != null) {
					// The item's showCalloutBalloonOnTouch setting is not read here, so any tapped
					// item is selected.
					selectPOIItem(item, false);
					if (poiItemEventListener != null) poiItemEventListener.onPOIItemSelected(MapView.this, item);
				} else if (mapViewEventListener != null) {
					mapViewEventListener.onMapViewSingleTapped(MapView.this, fromScreen(e.getX(), e.getY()));
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (mapViewEventListener != null) mapViewEventListener.onMapViewDoubleTapped(MapView.this, fromScreen(e.getX(), e.getY()));
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				if (mapViewEventListener != null) mapViewEventListener.onMapViewLongPressed(MapView.this, fromScreen(e.getX(), e.getY()));
			}
		});
	}

	/**
	 * The key is only stored; nothing here authenticates it as the SDK's view does.
	 */
	public void setDaumMapApiKey(String apiKey) { this.apiKey = apiKey; }
	public void setMapViewEventListener(MapViewEventListener l) { mapViewEventListener = l; }
	public void setPOIItemEventListener(POIItemEventListener l) { poiItemEventListener = l; }
	public MapType getMapType() { return mapType; }
	public void setMapType(MapType type) { mapType = type; }
	public float getMapRotationAngle() { return rotationAngle; }
	/**
	 * The animated flag is ignored: the angle is set at once, and nothing is redrawn.
	 */
	public void setMapRotationAngle(float angle, boolean animated) { rotationAngle = angle; }
	public MapPoint getMapCenterPoint() { return center; }
	public int getZoomLevel() { return Math.round(zoomLevel); }

	/**
	 * The animated flag is ignored here: the level jumps at once, and the listener is told before
	 * this call returns.
	 */
	public void setZoomLevel(int level, boolean animated) {
		zoomLevel = level;
		if (mapViewEventListener != null) mapViewEventListener.onMapViewZoomLevelChanged(this, level);
	}

	public void moveCamera(CameraUpdate update) {
		center = update.center;
		zoomLevel = update.zoomLevel;
		if (mapViewEventListener != null) {
			mapViewEventListener.onMapViewCenterPointMoved(this, center);
			mapViewEventListener.onMapViewMoveFinished(this, center);
		}
	}

	/** Centres the map on the points and takes the closest level that shows them all. */
	public void fitMapViewAreaToShowMapPoints(MapPoint[] points) {
		double south = 90, north = -90, west = 180, east = -180;
		for (MapPoint p : points) {
			if (p == null) continue;
			MapPoint.GeoCoordinate g = p.getMapPointGeoCoord();
			south = Math.min(south, g.latitude); north = Math.max(north, g.latitude);
			west = Math.min(west, g.longitude); east = Math.max(east, g.longitude);
		}
		if (south > north) return;
		double midLat = (south + north) / 2;
		double heightM = (north - south) * 111320, widthM = (east - west) * 111320 * Math.cos(Math.toRadians(midLat));
		float density = getResources().getDisplayMetrics().density;
		double needed = Math.max(widthM / Math.max(getWidth() / density, 1), heightM / Math.max(getHeight() / density, 1));
		int level = -2;
		while (level < 14 && METRES_PER_DP_AT_LEVEL_0 * Math.pow(2, level) < needed) level++;
		moveCamera(CameraUpdateFactory.newMapPoint(MapPoint.mapPointWithGeoCoord(midLat, (west + east) / 2), level));
	}

	public MapPOIItem[] getPOIItems() { return poiItems.toArray(new MapPOIItem[0]); }
	public void addPOIItem(MapPOIItem item) { poiItems.add(item); }

	public void removePOIItem(MapPOIItem item) {
		poiItems.remove(item);
		if (item == selected) showBalloon(null);
	}

	public void removeAllPOIItems() {
		poiItems.clear();
		showBalloon(null);
	}

	/** Shows the item's callout balloon (its custom view when it has one). */
	public void selectPOIItem(MapPOIItem item, boolean animated) {
		if (poiItems.contains(item)) showBalloon(item);
	}

	public MapCircle[] getCircles() { return circles.toArray(new MapCircle[0]); }
	public void addCircle(MapCircle circle) { circles.add(circle); }
	public void removeCircle(MapCircle circle) { circles.remove(circle); }
	public void removeAllCircles() { circles.clear(); }

	public MapPolyline[] getPolylines() { return polylines.toArray(new MapPolyline[0]); }
	public void addPolyline(MapPolyline polyline) { polylines.add(polyline); }
	public void removePolyline(MapPolyline polyline) { polylines.remove(polyline); }
	public void removeAllPolylines() { polylines.clear(); }

	public MapPolyline findPolylineByTag(int tag) {
		for (MapPolyline p : polylines) if (p.getTag() == tag) return p;
		return null;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!initialized) {
			initialized = true;
			post(new Runnable() {
				public void run() {
					if (mapViewEventListener != null) mapViewEventListener.onMapViewInitialized(MapView.this);
				}
			});
		}
	}

	/** Like the map's own surface, it takes all the room its parent offers. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestures.onTouchEvent(event);
	}

	/**
	 * An item without a custom balloon view shows no balloon at all here, where the SDK shows its
	 * default one.
	 */
	private void showBalloon(MapPOIItem item) {
		if (selected != null && selected.getCustomCalloutBalloon() != null && selected.getCustomCalloutBalloon().getParent() == this) removeView(selected.getCustomCalloutBalloon());
		selected = item;
		View balloon = item == null ? null : item.getCustomCalloutBalloon();
		if (balloon != null) {
			if (balloon.getParent() != null) ((ViewGroup) balloon.getParent()).removeView(balloon);
			addView(balloon, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
	}

	private double metresPerPixel() {
		return METRES_PER_DP_AT_LEVEL_0 * Math.pow(2, zoomLevel) / getResources().getDisplayMetrics().density;
	}

	private MapPoint fromScreen(float x, float y) {
		double r = Math.toRadians(rotationAngle), m = metresPerPixel();
		double dx = (x - getWidth() / 2.0) * m, dy = (getHeight() / 2.0 - y) * m;
		double east = dx * Math.cos(r) - dy * Math.sin(r), north = dx * Math.sin(r) + dy * Math.cos(r);
		MapPoint.GeoCoordinate c = center.getMapPointGeoCoord();
		return MapPoint.mapPointWithGeoCoord(c.latitude + north / 111320, c.longitude + east / (111320 * Math.cos(Math.toRadians(c.latitude))));
	}

	private MapPOIItem itemAt(float x, float y) {
		double m = metresPerPixel(), r = Math.toRadians(rotationAngle);
		MapPoint.GeoCoordinate c = center.getMapPointGeoCoord();
		for (int i = poiItems.size() - 1; i >= 0; i--) {
			MapPoint.GeoCoordinate g = poiItems.get(i).getMapPoint().getMapPointGeoCoord();
			double north = (g.latitude - c.latitude) * 111320, east = (g.longitude - c.longitude) * 111320 * Math.cos(Math.toRadians(c.latitude));
			double px = getWidth() / 2.0 + (east * Math.cos(r) + north * Math.sin(r)) / m;
			double py = getHeight() / 2.0 - (-east * Math.sin(r) + north * Math.cos(r)) / m;
			// The hit area is a fixed 24 dp circle round the item's point, whatever its marker
			// image or anchor.
			if (Math.hypot(px - x, py - y) <= 24 * getResources().getDisplayMetrics().density) return poiItems.get(i);
		}
		return null;
	}
}
