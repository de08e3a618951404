// Stand-in for the Daum map SDK: net.daum.mf.map.api.MapPolyline (points, colour and a tag).
package net.daum.mf.map.api;

import java.util.ArrayList;
import java.util.List;

public class MapPolyline {
	private final List<MapPoint> points = new ArrayList<MapPoint>();
	private int lineColor;
	private int tag;

	public void addPoint(MapPoint point) { points.add(point); }
	public MapPoint[] getMapPoints() { return points.toArray(new MapPoint[0]); }
	public int getLineColor() { return lineColor; }
	public void setLineColor(int color) { lineColor = color; }
	public int getTag() { return tag; }
	public void setTag(int tag) { this.tag = tag; }
}
