/*
 * Starts the GPS plugin from the page side of the Cordova bridge through PageSide. It then feeds
 * the plugin fixes through Robolectric's location manager and simulator broadcasts, and reads the
 * javascript: URL the shared web view loaded last. Each test gets a fresh MainActivity. The
 * plugin's static listener is cleared first so that a listener from an earlier test cannot answer.
 */
package com.zentator.gps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.lanvazo.main.MainActivity;
import com.lanvazo.wearables.WatchProtocolTest;

import java.util.Arrays;
import java.util.Locale;

import org.apache.cordova.PageSide;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;

/** The page starts the GPS plugin ("escrever"); fixes and simulator moves reach the page. */
@RunWith(RobolectricTestRunner.class)
public class GPSTest {
	MainActivity activity;
	PageSide page;
	ShadowLocationManager locations;

	@Before
	public void start() {
		GPS.gpsListener = null; // static: a new process starts without one
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		page = new PageSide(MainActivity.sharedWebView);
		locations = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
	}

	/**
	 * Idles the main looper first, so work queued by the plugin has run before the last loaded URL
	 * is read.
	 */
	String lastPageCall() {
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(MainActivity.sharedWebView).getLastLoadedUrl();
	}

	@Test
	public void fixesAndSimulatorMovesReachThePage() throws Exception {
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// exec returns null because no result is queued yet; the answers come later as page calls.
		assertNull(page.exec("GPS", "escrever", "g1", "[]")); // a valid action, answered by the fixes

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(37.3651);
		fix.setLongitude(127.0774);
		fix.setAccuracy(8f);
		fix.setTime(1000L);
		locations.simulateLocation(fix);
		// Coordinates print with six decimals, so 37.3651 becomes 37.365100. Accuracy 8f prints as
		// 8 and the time as a quoted '1000'. The last number varies, so only digits are matched.
		assertTrue(lastPageCall(), lastPageCall().matches("javascript:onLocationChanged\\('gps', 8, 37\\.365100, 127\\.077400, '1000', 'REALTIME', \\d+\\)"));

		// Simulator broadcasts carry only the two coordinates; the page sees provider TEST_GPS and
		// accuracy 10.
		activity.sendBroadcast(new Intent(GPS.ON_CHANGED_BY_SIMULATOR).putExtra("TEST_LATITUDE", 37.368).putExtra("TEST_LONGITUDE", 127.08));
		assertTrue(lastPageCall(), lastPageCall().startsWith("javascript:onLocationChanged('TEST_GPS', 10, 37.368000, 127.080000, "));
	}

	@Test
	public void theSimulatorReceiverTakesTheAppsOwnBroadcastsAlone() throws Exception {
		page.exec("GPS", "escrever", "g1", "[]");
		// The receiver for the simulator action is registered with RECEIVER_NOT_EXPORTED and no
		// other flag.
		assertEquals(Arrays.asList(Context.RECEIVER_NOT_EXPORTED), WatchProtocolTest.receiverFlags(GPS.ON_CHANGED_BY_SIMULATOR));
	}

	@Test
	public void aFixReachesThePageWithDecimalPointsInAnyLocale() throws Exception {
		Locale locale = Locale.getDefault();
		// German formatting would write 37,365100; the assertion needs dots, so the plugin's
		// output must not follow the default locale.
		Locale.setDefault(Locale.GERMANY);
		try {
			locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
			page.exec("GPS", "escrever", "g1", "[]");
			Location fix = new Location(LocationManager.GPS_PROVIDER);
			fix.setLatitude(37.3651);
			fix.setLongitude(127.0774);
			locations.simulateLocation(fix);
			assertTrue(lastPageCall(), lastPageCall().contains(", 37.365100, 127.077400, "));
		} finally {
			// The default locale is JVM-wide, so it is restored here; otherwise later tests would
			// run in German.
			Locale.setDefault(locale);
		}
	}

	@Test
	public void pageIsToldWhenTheGpsIsOff() throws Exception {
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		page.exec("GPS", "escrever", "g1", "[]");
		// With the provider off, the last page call is onGpsDisabled.
		assertEquals("javascript:onGpsDisabled()", lastPageCall());
	}
}
