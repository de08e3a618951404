// Stand-in for the Daum map SDK: net.daum.mf.map.api.CameraUpdateFactory.
package net.daum.mf.map.api;

public class CameraUpdateFactory {
	public static CameraUpdate newMapPoint(MapPoint center, float zoomLevel) {
		return new CameraUpdate(center, zoomLevel);
	}
}
