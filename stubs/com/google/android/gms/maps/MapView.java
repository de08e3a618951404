// Stand-in for Google Play services Maps: com.google.android.gms.maps.MapView, a real view holding
// one GoogleMap; taps and long presses on it reach the map's click listeners.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	private final GoogleMapOptions options;
	private GoogleMap map;
	private View infoWindow;
	private final GestureDetector gestures;

	public MapView(Context context, GoogleMapOptions options) {
		super(context);
		this.options = options == null ? new GoogleMapOptions() : options;
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) { return true; }

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if (map != null) map.onTap(e.getX(), e.getY(), false);
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				if (map != null) map.onTap(e.getX(), e.getY(), true);
			}
		});
	}

	public void onCreate(Bundle savedInstanceState) {
		if (map == null) map = new GoogleMap(this, options);
	}

	public void onResume() { }

	public void onDestroy() {
		if (map != null) map.clear();
		map = null;
	}

	/** The map, once onCreate has run; null before. */
	public GoogleMap getMap() {
		return map;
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

	void showInfoWindow(View window) {
		if (infoWindow != null && infoWindow.getParent() == this) removeView(infoWindow);
		infoWindow = window;
		if (window != null) {
			if (window.getParent() != null) ((ViewGroup) window.getParent()).removeView(window);
			addView(window, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
	}
}
