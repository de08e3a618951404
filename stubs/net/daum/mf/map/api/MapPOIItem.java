// Stand-in for the Daum map SDK: net.daum.mf.map.api.MapPOIItem (a marker with its name, place, image and callout).
package net.daum.mf.map.api;

import android.view.View;

public class MapPOIItem {
	public enum MarkerType { BluePin, RedPin, YellowPin, CustomImage }
	public enum CalloutBalloonButtonType { MainButton, LeftSideButton, RightSideButton }

	private String itemName;
	private MapPoint mapPoint;
	private MarkerType markerType = MarkerType.BluePin;
	private int customImageResourceId;
	private boolean customImageAutoscale = true;
	private float anchorX = 0.5f, anchorY = 1f;
	private int tag;
	private float alpha = 1f;
	private boolean draggable;
	private boolean showCalloutBalloonOnTouch = true;
	private View customCalloutBalloon;

	public String getItemName() { return itemName; }
	public void setItemName(String name) { itemName = name; }
	public MapPoint getMapPoint() { return mapPoint; }
	public void setMapPoint(MapPoint point) { mapPoint = point; }
	public void setMarkerType(MarkerType type) { markerType = type; }
	public int getCustomImageResourceId() { return customImageResourceId; }
	public void setCustomImageResourceId(int id) { customImageResourceId = id; }
	public void setCustomImageAutoscale(boolean autoscale) { customImageAutoscale = autoscale; }
	public void setCustomImageAnchor(float x, float y) { anchorX = x; anchorY = y; }
	public int getTag() { return tag; }
	public void setTag(int tag) { this.tag = tag; }
	public float getAlpha() { return alpha; }
	public void setAlpha(float alpha) { this.alpha = alpha; }
	public void setDraggable(boolean draggable) { this.draggable = draggable; }
	public void setShowCalloutBalloonOnTouch(boolean show) { showCalloutBalloonOnTouch = show; }
	public View getCustomCalloutBalloon() { return customCalloutBalloon; }
	public void setCustomCalloutBalloon(View view) { customCalloutBalloon = view; }
}
