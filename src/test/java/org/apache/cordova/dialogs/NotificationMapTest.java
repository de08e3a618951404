/*
 * Drives the Notification plugin's map actions from the page side and checks what lands on the
 * Google and DAUM map views: markers, circles, polygons, polylines, the camera and a tap. drawHole
 * sends one fixed hole of tee, GPS and green points to the named map. Each test then finds that
 * map view by searching the activity's view tree. Every exec advances the looper by 50 ms so
 * delayed map work has run, and logs the bridge answer in answers.
 */
package org.apache.cordova.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.lanvazo.main.MainActivity;
import com.lanvazo.naviplus.gearfit.R;
import com.lanvazo.util.Utils;

import java.time.Duration;
import java.util.List;

import net.daum.mf.map.api.MapPOIItem;
import net.daum.mf.map.api.MapPoint;

import org.apache.cordova.PageSide;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The page draws on the Google and the Daum map through the Notification plugin. */
@RunWith(RobolectricTestRunner.class)
public class NotificationMapTest {
	/**
	 * JSON points for the tee, the GPS position and the green, reused as polygon, polyline and
	 * camera boundary points.
	 */
	static final String TEE = "{\"lat\":37.365,\"lng\":127.0774}", GPS = "{\"lat\":37.366,\"lng\":127.078}", GREEN = "{\"lat\":37.368,\"lng\":127.08}";

	MainActivity activity;
	PageSide page;
	StringBuilder answers = new StringBuilder();

	@Before
	public void start() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		page = new PageSide(MainActivity.sharedWebView);
	}

	String exec(String map, String action, String callbackId, String args) throws Exception {
		// The map name becomes the first JSON argument and args is spliced in after it, so args
		// must be valid JSON items without brackets.
		String answer = page.exec("Notification", action, callbackId, "[\"" + map + "\"," + args + "]");
		// Runs tasks due within 50 ms of looper time, not only those already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		// Keeps every answer, so a test can look for a result that came back on any earlier call.
		answers.append(answer).append('\n');
		return answer;
	}

	void drawHole(String map) throws Exception {
		// The drawMap answer for callback d1 is already queued when exec returns.
		assertTrue(exec(map, "drawMap", "d1", "50,360,300,37.365,127.0774,\"LIVE_MODE\"").contains("S01 d1"));
		exec(map, "createMarker", "c1", "{\"position\":{\"latitude\":37.366,\"longitude\":127.078},\"title\":\"gps\",\"marker_type\":\"GPS_MARKER\"}");
		// Colors are red, green, blue, alpha arrays.
		exec(map, "drawCircle", "c2", "{\"center\":{\"latitude\":37.368,\"longitude\":127.08},\"radius\":30,\"strokeColor\":[255,0,0,255],\"circle_name\":\"HOLE_GUIDE_CIRCLE_1\"}");
		exec(map, "drawPolygon", "c3", "{\"addAll\":[" + TEE + "," + GPS + "," + GREEN + "],\"fillColor\":[0,255,0,128]}");
		exec(map, "drawPolyline", "c4", "{\"points\":[" + TEE + "," + GPS + "," + GREEN + "],\"color\":[0,0,255,255],\"width\":3,\"polyline_name\":\"mGPSPolyline\"}");
		// The page sends a bearing of 90; the maps end up at 110 on Google and -110 on DAUM.
		exec(map, "moveCamera", "c5", "{\"target\":" + GPS + ",\"bearing\":90,\"boundary_points\":[" + TEE + "," + GREEN + "]}");
	}

	@Test
	public void googleMapKeepsWhatThePageDrawsAndAnswersIt() throws Exception {
		drawHole("GOOGLE");
		// find returns null if the tree holds no MapView, in which case getMap would throw here.
		GoogleMap map = find(activity.getWindow().getDecorView(), MapView.class).getMap();

		assertEquals(new LatLng(37.366, 127.078), map.getMarkers().get(0).getPosition());
		assertEquals(R.drawable.gps_marker_blue, map.getMarkers().get(0).getIconResource());
		// The stroke [255,0,0,255], read as red, green, blue, alpha, gives ARGB 0xffff0000.
		assertEquals(0xffff0000, map.getCircles().get(0).getStrokeColor());
		assertEquals(3, map.getPolygons().get(0).getPoints().size());
		assertEquals(3, map.getPolylines().get(0).getPoints().size());
		assertEquals(new LatLng(37.366, 127.078), map.getCameraPosition().target);
		// The camera bearing is 20 degrees more than the 90 the page sent.
		assertEquals(110f, map.getCameraPosition().bearing, 0.001f);
		// The polygon call answers with a JSON object that carries a hashCode field.
		assertTrue(answers.toString(), answers.toString().contains("S01 c3 {\"hashCode\""));

		exec("GOOGLE", "removeHoleGuideCircle", "c6", "[]");
		// Removing the guide circle leaves no circle, since only one was drawn.
		assertTrue(map.getCircles().isEmpty());
	}

	@Test
	public void tapOnGoogleMapBendsTheGpsLineAndShowsBothDistances() throws Exception {
		drawHole("GOOGLE");
		MapView view = find(activity.getWindow().getDecorView(), MapView.class);
		GoogleMap map = view.getMap();

		// The tap lands straight above the view's center, between it and the top edge.
		tap(view);

		List<Polyline> lines = map.getPolylines();
		// The newest polyline is the bent line: four points, with the touch point at index 2.
		List<LatLng> bent = lines.get(lines.size() - 1).getPoints();
		assertEquals(4, bent.size());
		LatLng touch = bent.get(2);
		View window = map.getShownInfoWindow();
		// Both distances show as whole numbers, with calcDistance's result cut by the int cast:
		// green to touch and GPS to touch.
		assertEquals(String.valueOf((int) Utils.calcDistance(37.368, 127.08, touch.latitude, touch.longitude)), ((TextView) window.findViewById(R.id.txt_to_green)).getText().toString());
		assertEquals(String.valueOf((int) Utils.calcDistance(37.366, 127.078, touch.latitude, touch.longitude)), ((TextView) window.findViewById(R.id.txt_to_gps)).getText().toString());
	}

	@Test
	public void daumMapKeepsWhatThePageDrawsAndTurnsWithTheBearing() throws Exception {
		drawHole("DAUM");
		net.daum.mf.map.api.MapView view = find(activity.getWindow().getDecorView(), net.daum.mf.map.api.MapView.class);

		MapPOIItem gps = view.getPOIItems()[0];
		// The GPS marker is the first POI item and uses the same blue icon as on the Google map.
		assertEquals(R.drawable.gps_marker_blue, gps.getCustomImageResourceId());
		assertEquals(30, view.getCircles()[0].getRadius());
		// On this map the GPS polyline carries the tag 999.
		assertEquals(999, view.getPolylines()[0].getTag());
		MapPoint.GeoCoordinate center = view.getMapCenterPoint().getMapPointGeoCoord();
		// The center stays at the drawMap latitude, 37.365, not at the camera target's 37.366.
		assertEquals(37.365, center.latitude, 1e-9);
		// The rotation angle is the negative of the 110 bearing the Google map shows.
		assertEquals(-110f, view.getMapRotationAngle(), 0.001f);
	}

	/** A tap between the GPS marker in the middle and the top edge. */
	static void tap(View view) {
		long t = SystemClock.uptimeMillis();
		// Down and up at the same point, 50 ms apart; x is the middle of the view and y a fifth of
		// its height from the top.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 5f, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 5f, 0));
		// Lets delayed click handling run before the test reads the map.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	/**
	 * Depth-first search in child order. It returns the first view of the type, the root itself
	 * included, or null if there is none.
	 */
	static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root)) return type.cast(root);
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null) return found;
			}
		}
		return null;
	}
}
