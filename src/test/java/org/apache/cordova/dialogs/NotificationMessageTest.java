/*
 * Sends page messages through the Notification plugin's sendMessage action, checks that
 * WearableService, started here, acts on them, and checks that its requests come back to the page
 * as javascript: calls. The second test checks that a found club makes the Google map hybrid on
 * the next showMap, and that a game exit brings it back to normal.
 */
package org.apache.cordova.dialogs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.lanvazo.main.MainActivity;
import com.lanvazo.wearables.WearableService;

import org.apache.cordova.PageSide;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The page's messages reach WearableService as ON_MESSAGE; the watches' requests reach the page. */
@RunWith(RobolectricTestRunner.class)
public class NotificationMessageTest {
	MainActivity activity;
	PageSide page;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		page = new PageSide(MainActivity.sharedWebView);
		// WearableService is created and started with flags 0 and start id 1, so it is running
		// before any message is sent.
		Robolectric.buildService(WearableService.class).create().startCommand(0, 1);
	}

	void send(String msgId, String msg) throws Exception {
		// Builds the envelope with msgId, msg as raw JSON and an empty error; msg is spliced in as
		// it is, so it must be valid JSON.
		page.exec("Notification", "sendMessage", "m1", "[{\"msgId\":\"" + msgId + "\",\"msg\":" + msg + ",\"error\":\"\"}]");
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pageMessagesReachWearableServiceAndItsRequestsReachThePage() throws Exception {
		send("ON_MEMBER_INFO", "{\"m_seq\":\"77\"}");
		// m_seq is static on WearableService, so the value set here stays for later tests in the
		// same process.
		assertEquals("77", WearableService.m_seq);

		send("ON_PARENT_READY", "{}");
		// ON_PARENT_READY is answered with a REQ_START_GOLFNAVI request to the page, with source
		// WEARABLE and a null argument.
		assertEquals("javascript:onRequestFromNative(\"REQ_START_GOLFNAVI\", \"WEARABLE\", null)", shadowOf(MainActivity.sharedWebView).getLastLoadedUrl());
	}

	@Test
	public void foundClubTurnsTheGoogleMapHybridUntilTheGameExits() throws Exception {
		page.exec("Notification", "drawMap", "d1", "[\"GOOGLE\",50,360,300,37.365,127.0774,\"LIVE_MODE\"]");
		shadowOf(Looper.getMainLooper()).idle();
		GoogleMap map = NotificationMapTest.find(activity.getWindow().getDecorView(), MapView.class).getMap();

		send("ON_FOUND_GOLFCLUB", "{\"club_seq\":\"20\",\"club_name\":\"Lakeside\"}");
		page.exec("Notification", "showMap", "s1", "[\"GOOGLE\"]");
		shadowOf(Looper.getMainLooper()).idle();
		// The type is only asserted after showMap, not straight after ON_FOUND_GOLFCLUB.
		assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());

		send("ON_GAME_EXIT", "{}");
		page.exec("Notification", "showMap", "s2", "[\"GOOGLE\"]");
		shadowOf(Looper.getMainLooper()).idle();
		// After ON_GAME_EXIT, the next showMap brings back the normal type.
		assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
	}
}
