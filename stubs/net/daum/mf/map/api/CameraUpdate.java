// Stand-in for the Daum map SDK: net.daum.mf.map.api.CameraUpdate (a move of the map centre and zoom level).
package net.daum.mf.map.api;

public class CameraUpdate {
	final MapPoint center;
	final float zoomLevel;

	CameraUpdate(MapPoint center, float zoomLevel) {
		this.center = center;
		this.zoomLevel = zoomLevel;
	}
}
