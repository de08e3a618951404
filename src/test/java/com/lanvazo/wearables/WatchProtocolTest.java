/*
 * Shared watch-protocol scenarios run by both watch link tests. A subclass supplies three things:
 * how a watch connects, how one JSON request reaches the phone's listener service, and the list of
 * replies the watch has received. Before each test the stub server starts, static singletons and
 * stored coordinates are cleared, a user is stored and Wi-Fi is reported connected. Requests go
 * out through send or ask. Replies are taken in order through the seen cursor: next idles the main
 * looper until a new reply exists, and next(msgId) drops any reply with another msgId, such as
 * pushed distances. fix advances the looper clock and simulates a GPS location through the
 * LocationManager shadow.
 */
package com.lanvazo.wearables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;

import com.lanvazo.database.Database;
import com.lanvazo.naviplus.gearfit.R;
import com.lanvazo.wearables.androidwear.WearListenerService;
import com.lanvazo.wearables.androidwear.WearService;
import com.lanvazo.wearables.gear.GearListenerService;
import com.lanvazo.wearables.gear.GearService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;

import server.StubServer;

/**
 * A watch plays a hole over a phone link: it sends the requests of
 * GolfDataFetchModelImpl and reads the answers as it gets them. The clubs, courses, holes and
 * heights come from the replacement server (stubs/server/data).
 */
public abstract class WatchProtocolTest {
	/** Black tee and green centre of hole 1 of the East nine of club 1001. */
	protected static final double TEE_LAT = 37.242449, TEE_LON = 127.177500;
	/**
	 * The green centre is both a fix target in the Gear test and the point the expected distance
	 * and bearing are computed to.
	 */
	protected static final double GREEN_LAT = 37.244929, GREEN_LON = 127.180114;
	/**
	 * Starts a round on club 1001, given by its seq and name.
	 */
	protected static final String START_GAME = "{\"msgId\":\"START_GAME_WITH_GOLFCLUB_REQ\",\"club_seq\":\"1001\",\"club_name\":\"Lakeside Hills Country Club\"}";

	protected Application app;
	/**
	 * Index of the next reply next returns; replies below it are consumed. JUnit builds a new
	 * instance for each test, so this starts at 0.
	 */
	private int seen;

	/** Starts the phone's listener service as the watch link does and connects a watch to it. */
	protected abstract void connectWatch();

	/**
	 * Delivers one JSON request from the watch to the phone over the subclass's link.
	 */
	protected abstract void send(String json);

	/** What the phone has sent to the watch so far. */
	protected abstract List<String> replies();

	@Before
	public void startServer() {
		StubServer.start();
	}

	@Before
	public void signedInPhoneOnWifiWithoutRoundOrFix() {
		app = RuntimeEnvironment.getApplication();
		// These statics outlive a test in the same JVM. Clearing them makes each test build its
		// own club, round and listener state.
		GolfclubContainer2.instance = null;
		RoundManager4Wearables.instance = null;
		GearListenerService.instance = null;
		WearListenerService.instance = null;
		// With all stored coordinates at 0, no position is known until fix is called.
		GearService.LATITUDE = GearService.LONGITUDE = WearService.LATITUDE = WearService.LONGITUDE = 0;
		// Stores a user row so the phone counts as signed in.
		Database.instance.insertUsers("7", "golfer@example.com", "secret");
		// Reports a connected Wi-Fi network through the ConnectivityManager shadow.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** A GPS fix, a few seconds after the last one. */
	protected void fix(double lat, double lon) {
		// Advancing 3 seconds of looper time first puts each fix 3 seconds after the previous one.
		// Both wall-clock and elapsed-realtime times are then stamped from the current clocks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		location.setAccuracy(5);
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		// Idling makes the location listeners and anything they post run before the caller goes
		// on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The next answer the watch gets, once the phone's background work has sent it. */
	protected String next() {
		// Allows 20 seconds of wall time. On timeout the failure message lists every reply
		// received so far.
		long end = System.currentTimeMillis() + 20000;
		while (replies().size() <= seen) {
			assertTrue("the watch got no answer after " + replies(), System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// The post-increment returns this reply and moves the cursor, so each reply is returned at
		// most once.
		return replies().get(seen++);
	}

	/** The next answer with this msgId; other answers on the way (pushed distances) are passed over. */
	protected JSONObject next(String msgId) throws Exception {
		while (true) {
			String answer = next();
			// Replies that do not start with a brace, or carry another msgId, are consumed and
			// dropped. If the wanted msgId never comes, the loop ends only through next's timeout.
			if (answer.startsWith("{") && msgId.equals(new JSONObject(answer).optString("msgId")))
				return new JSONObject(answer);
		}
	}

	/**
	 * Sends, then scans from the cursor. An unconsumed older reply with the same msgId would be
	 * returned ahead of the fresh answer.
	 */
	protected JSONObject ask(String request, String answerId) throws Exception {
		send(request);
		return next(answerId);
	}

	/**
	 * The msgId is inserted as is, without JSON escaping.
	 */
	protected static String msg(String msgId) {
		return "{\"msgId\":\"" + msgId + "\"}";
	}

	@Test
	public void watchPlaysAHoleWithThePhone() throws Exception {
		connectWatch();
		// ACCESS_REQ with IAMGEAR is answered with a popup whose text is the duplicated-service
		// string.
		JSONObject access = ask("{\"msgId\":\"ACCESS_REQ\",\"mAccessId\":\"IAMGEAR\"}", "POPUP_MESSAGE_RSP");
		assertEquals(app.getString(R.string.check_duplicated_service), access.getString("message"));

		// A fix at the black tee comes before the club requests, and club 1001 must head the list.
		fix(TEE_LAT, TEE_LON);
		JSONObject clubs = ask(msg("START_GOLFNAVI_REQ"), "NEARBY_CLUBLIST_RSP");
		assertEquals(1001, clubs.getJSONArray("club_list").getJSONObject(0).getInt("club_seq"));
		clubs = ask(msg("NEARBY_CLUBLIST_REQ"), "NEARBY_CLUBLIST_RSP");
		assertEquals("Lakeside Hills Country Club", clubs.getJSONArray("club_list").getJSONObject(0).getString("club_name"));

		// The start answers with a distance whose total_score is -99, since no score is set yet.
		assertEquals("-99", ask(START_GAME, "TARGET_DISTANCE_RSP").getString("total_score"));
		int round = RoundManager4Wearables.getInstance().round_seq;
		assertTrue(round > 0);
		// A second fix 0.00002 degrees north (0.00002 × 111195 ≈ 2.2 m) leads the phone to push
		// FOUND_NEW_COURSE9_RSP and a distance. Both are consumed here so the next ask reads a
		// fresh answer.
		fix(TEE_LAT + 0.00002, TEE_LON);
		next("FOUND_NEW_COURSE9_RSP");
		next("TARGET_DISTANCE_RSP");

		JSONObject distance = ask(msg("TARGET_DISTANCE_REQ"), "TARGET_DISTANCE_RSP");
		assertEquals("1", distance.getString("hole9_no"));
		assertEquals("4", distance.getString("par"));
		// Flat-earth offset from that second fix to the green: north = 0.00246 × 111195 ≈ 273.5
		// and east = 0.002614 × 111195 × cos(37.24°) ≈ 231.4. That gives a hypotenuse ≈ 358
		// (checked within 2), a bearing ≈ 40.2 degrees (within 1), and a green front 14 short of
		// the centre.
		double north = (GREEN_LAT - TEE_LAT - 0.00002) * 111195, east = (GREEN_LON - TEE_LON) * 111195 * Math.cos(Math.toRadians(TEE_LAT));
		assertEquals(Math.hypot(north, east), distance.getInt("to_green_center"), 2);
		assertEquals(distance.getInt("to_green_center") - 14, distance.getInt("to_green_fore"));
		assertEquals(Math.toDegrees(Math.atan2(east, north)), distance.getDouble("green_deg"), 1);

		// The database is read right after send, without waiting for any reply.
		send("{\"msgId\":\"SET_HOLESCORE_REQ\",\"hole18_no\":\"1\",\"overstroke\":\"1\"}");
		assertEquals(1, Database.instance.getScore(round, 1).get(0).score);
		JSONObject card = ask(msg("SCORE_CARD_REQ"), "SCORE_CARD_RSP");
		assertEquals("1", card.getString("totalScore"));
		// A semicolon-separated list per hole, with -99 for a hole that has no score.
		assertTrue(card.getString("overstroke_list").startsWith("1;-99;"));
		JSONObject nine = ask(msg("CURRENT_HOLE9_LIST_REQ"), "CURRENT_HOLE9_LIST_RSP");
		assertEquals("East", nine.getString("current_course9_name"));
		// The first four par values of the East nine.
		assertEquals("4;4;3;5;", nine.getString("par_list").substring(0, 8));
		assertEquals("Yard", ask(msg("GET_OPTIONS_REQ"), "GET_OPTIONS_RSP").getString("distance_unit"));

		// The elevation answer is taken as raw text and only checked to contain +4.
		send(msg("ELEVATION_REQ"));
		assertTrue(next().contains("+4"));
		send("{\"msgId\":\"CHANGE_HOLE_REQ\",\"course9_name\":\"East\",\"hole9_no\":\"2\"}");
		assertEquals("2", ask(msg("TARGET_DISTANCE_REQ"), "TARGET_DISTANCE_RSP").getString("hole9_no"));
		// The heartbeat's message must end with the size check of the nine list, here 3.
		assertTrue(ask(msg("HEART_BEAT"), "HEART_BEAT").getString("message").endsWith("course9List.size() == 3"));

		// pause_exit_type 2 ends the round: it is marked finished and the manager's round_seq
		// drops back to 0.
		send("{\"msgId\":\"EXIT_GAME_REQ\",\"pause_exit_type\":\"2\"}");
		assertEquals(1, Database.instance.selectRoundData(round).isFinished);
		assertEquals(0, RoundManager4Wearables.getInstance().round_seq);
	}

	@Test
	public void aHoleChangeBeforeAnyNineIsFoundIsPassedOver() throws Exception {
		connectWatch();
		ask("{\"msgId\":\"ACCESS_REQ\",\"mAccessId\":\"IAMGEAR\"}", "POPUP_MESSAGE_RSP");
		fix(TEE_LAT, TEE_LON);
		ask(msg("START_GOLFNAVI_REQ"), "NEARBY_CLUBLIST_RSP");
		ask(START_GAME, "TARGET_DISTANCE_RSP");
		// No fix follows the start, so no nine has been found when the hole change arrives. A
		// heartbeat answered afterwards shows the request was passed over without stopping the
		// link.
		send("{\"msgId\":\"CHANGE_HOLE_REQ\",\"course9_name\":\"East\",\"hole9_no\":\"2\"}");
		assertTrue(ask(msg("HEART_BEAT"), "HEART_BEAT").has("message"));
	}

	@Test
	public void theLinkTakesSimulatorAndAlertBroadcastsFromTheAppAlone() {
		connectWatch();
		// Exactly one receiver for GPS_LOCATION.CHANGED, registered with RECEIVER_NOT_EXPORTED.
		assertEquals(Arrays.asList(Context.RECEIVER_NOT_EXPORTED), receiverFlags("GPS_LOCATION.CHANGED"));
	}

	/** The flags that the app's receivers of an action were registered with, one for each receiver. */
	public static List<Integer> receiverFlags(String action) {
		// Walks every receiver registered on the application shadow. Each one whose filter has the
		// action adds its flags, so duplicate registrations show up as extra entries.
		List<Integer> flags = new ArrayList<Integer>();
		for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
			if (receiver.intentFilter.hasAction(action))
				flags.add(receiver.flags);
		return flags;
	}
}
