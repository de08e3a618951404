/*
 * Runs the shared watch scenarios over the Accessory SDK link. An SAPeerAgent plays the watch: it
 * connects to a created and bound GearListenerService, sends each request as raw JSON bytes, and
 * lists what it received as the replies. The extra tests check that a start is refused without a
 * fix or with GPS disabled. They also check that a paused round resumes with its score and its
 * count of arrivals on the green.
 */
package com.lanvazo.wearables.gear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import com.lanvazo.naviplus.gearfit.R;
import com.lanvazo.wearables.GolfclubContainer2;
import com.lanvazo.wearables.RoundManager4Wearables;
import com.lanvazo.wearables.WatchProtocolTest;
import com.samsung.android.sdk.accessory.SAPeerAgent;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Samsung Gear link, a peer on the Accessory SDK stand-in; and the start and recovery rules. */
@RunWith(RobolectricTestRunner.class)
public class GearListenerServiceTest extends WatchProtocolTest {
	private final SAPeerAgent watch = new SAPeerAgent();

	@Override
	protected void connectWatch() {
		GearListenerService service = Robolectric.buildService(GearListenerService.class).create().bind().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The connection request must succeed, or none of the scenario's messages can reach the
		// service.
		assertTrue(watch.requestServiceConnection(service));
	}

	@Override
	protected void send(String json) {
		watch.send(121, json.getBytes());
	}

	@Override
	protected List<String> replies() {
		return watch.getReceived();
	}

	@Test
	public void noGameStartsWithoutGpsOrWithoutAFix() throws Exception {
		connectWatch();
		// With no fix yet, the start is answered with the needto_initial_gps popup instead of a
		// club list.
		assertEquals(app.getString(R.string.needto_initial_gps), ask(msg("START_GOLFNAVI_REQ"), "POPUP_MESSAGE_RSP").getString("message"));

		// With the GPS provider disabled, a fix is simulated anyway and the start is still
		// refused, now with the check_GPS popup.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		fix(TEE_LAT, TEE_LON);
		assertEquals(app.getString(R.string.check_GPS), ask(msg("START_GOLFNAVI_REQ"), "POPUP_MESSAGE_RSP").getString("message"));
	}

	@Test
	public void aPausedRoundComesBackWithItsScoreAndTheGreensReached() throws Exception {
		connectWatch();
		fix(TEE_LAT, TEE_LON);
		ask(msg("START_GOLFNAVI_REQ"), "NEARBY_CLUBLIST_RSP");
		ask(START_GAME, "TARGET_DISTANCE_RSP");
		int round = RoundManager4Wearables.getInstance().round_seq;
		fix(TEE_LAT + 0.00002, TEE_LON);
		next("FOUND_NEW_COURSE9_RSP");
		next("TARGET_DISTANCE_RSP");
		// A fix at the green centre is expected to count one arrival on the green for hole 1 of
		// the first nine.
		fix(GREEN_LAT, GREEN_LON);
		next("TARGET_DISTANCE_RSP");
		send("{\"msgId\":\"SET_HOLESCORE_REQ\",\"hole18_no\":\"1\",\"overstroke\":\"2\"}");
		// pause_exit_type 1 leaves the round open. The next START_GOLFNAVI_REQ answers with a
		// distance for the same round_seq instead of a club list.
		send("{\"msgId\":\"EXIT_GAME_REQ\",\"pause_exit_type\":\"1\"}");

		JSONObject distance = ask(msg("START_GOLFNAVI_REQ"), "TARGET_DISTANCE_RSP");
		assertEquals(round, RoundManager4Wearables.getInstance().round_seq);
		assertEquals("1", distance.getString("hole9_no"));
		assertEquals("2", distance.getString("total_score"));
		assertEquals(1, GolfclubContainer2.getInstance().first_half.getHole9(1).gps_located_onGreen_count);
	}
}
