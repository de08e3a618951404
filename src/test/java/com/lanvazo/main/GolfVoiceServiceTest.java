/*
 * Starts MainActivity so its shared WebView exists, wraps that view in a PageSide bridge, starts
 * the voice and wearable services, and waits until the voice service reports its clips loaded.
 * Each test pushes a JSON notification through the bridge's Notification plugin and idles the main
 * looper so the posted handling runs. It then checks which raw clips the shadowed SoundPool
 * recorded as played. The pool is shared by all calls in a test, so a played clip stays recorded
 * and later checks see earlier plays too.
 */
package com.lanvazo.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.SoundPool;
import android.os.Looper;

import com.lanvazo.naviplus.gearfit.R;
import com.lanvazo.wearables.WearableService;

import java.util.function.BooleanSupplier;

import org.apache.cordova.PageSide;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

/** The page's distance and green messages reach the voice guide, which speaks them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GolfVoiceServiceTest.ThreadSafeSoundPool.class)
public class GolfVoiceServiceTest {

	/** The service loads its clips from six threads, as a real SoundPool allows; Robolectric's does not. */
	@Implements(SoundPool.class)
	public static class ThreadSafeSoundPool extends ShadowSoundPool {
		/**
		 * Each override only delegates to the base shadow under this object's lock, so loads,
		 * plays and the played check run one at a time on the same pool.
		 */
		@Implementation
		protected synchronized int load(Context context, int resId, int priority) { return super.load(context, resId, priority); }

		@Implementation
		protected synchronized int _play(int soundID, float leftVolume, float rightVolume, int priority, int loop, float rate, int playerIId) {
			return super._play(soundID, leftVolume, rightVolume, priority, loop, rate, playerIId);
		}

		/**
		 * Synchronized on the same lock as load and _play, so the test thread's read sees plays
		 * recorded on the service's threads.
		 */
		@Override
		public synchronized boolean wasResourcePlayed(int resId) { return super.wasResourcePlayed(resId); }
	}
	PageSide page;

	@Before
	public void start() throws Exception {
		Robolectric.buildActivity(MainActivity.class).setup();
		page = new PageSide(MainActivity.sharedWebView);
		// startCommand(0, 1) runs onStartCommand with no flags and start id 1; the instance is
		// kept so the wait below can read its loading flag.
		final GolfVoiceService started = Robolectric.buildService(GolfVoiceService.class).create().startCommand(0, 1).get();
		Robolectric.buildService(WearableService.class).create().startCommand(0, 1);
		// Polls for up to 6 s; waitFor returns quietly on timeout, so a slow load shows up later
		// as a failed clip assertion rather than here.
		waitFor(() -> started.isMp3sLoadingCompleted, 6000);
	}

	void send(String msgId, String msg) throws Exception {
		// Builds a one-element JSON array holding msgId, msg inserted unquoted so it stays a JSON
		// object, and an empty error, then passes it as the argument string of sendMessage with
		// callback id m1.
		page.exec("Notification", "sendMessage", "m1", "[{\"msgId\":\"" + msgId + "\",\"msg\":" + msg + ",\"error\":\"\"}]");
		// Runs the work the plugin posted to the main looper before the caller checks the pool.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Checks the condition, then sleeps 50 ms between checks until it holds or the deadline
	 * passes; it never throws, leaving the failure to the caller's assertions.
	 */
	static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) Thread.sleep(50);
	}

	@Test
	public void distanceMessageThenRunVoiceSpeaksHoleParAndDistance() throws Exception {
		send("ON_TARGET_DISTANCE_CHANGED", "{\"hole9_no\":\"3\",\"even_par\":\"4\",\"to_green_center\":\"47\",\"distance_unit\":\"YARD\"}");
		GolfVoiceService.getInstance().run_voice();

		final ShadowSoundPool pool = shadowOf(GolfVoiceService.pool);
		// The yard clip ends the announcement, so waiting for it waits for the whole sequence:
		// chime, hole 3, par 4, then 47 spoken as e40 followed by e7, then the unit.
		waitFor(() -> pool.wasResourcePlayed(R.raw.yard), 8000);
		for (int clip : new int[] { R.raw.dingdong, R.raw.hole_3, R.raw.par_4, R.raw.e40, R.raw.e7, R.raw.yard }) {
			assertTrue(String.valueOf(clip), pool.wasResourcePlayed(clip));
		}
	}

	@Test
	public void nearTheGreenOrBeyond600TheGuideSaysSoInsteadOfADistance() throws Exception {
		ShadowSoundPool pool = shadowOf(GolfVoiceService.pool);
		send("ON_TARGET_DISTANCE_CHANGED", "{\"hole9_no\":\"5\",\"even_par\":\"3\",\"to_green_center\":\"20\",\"distance_unit\":\"METER\"}");
		GolfVoiceService.getInstance().run_voice();
		// At 20 m the guide plays around_green, and hole_5 is absent, so the hole, par and
		// distance sequence was not spoken.
		assertTrue(pool.wasResourcePlayed(R.raw.around_green));
		assertFalse(pool.wasResourcePlayed(R.raw.hole_5));

		// At 650, past 600, goto_tbox is played in place of a distance; only that clip is checked
		// because earlier plays stay recorded.
		send("ON_TARGET_DISTANCE_CHANGED", "{\"hole9_no\":\"5\",\"even_par\":\"3\",\"to_green_center\":\"650\",\"distance_unit\":\"METER\"}");
		GolfVoiceService.getInstance().run_voice();
		assertTrue(pool.wasResourcePlayed(R.raw.goto_tbox));
	}

	@Test
	public void greenMessagePlaysTheSideOfTheGreen() throws Exception {
		// No run_voice call here; after send idles the looper, right_green has been played and
		// left_green must not have been.
		send("ON_GREEN_CHANGED", "{\"target_green\":\"RIGHT\"}");
		ShadowSoundPool pool = shadowOf(GolfVoiceService.pool);
		assertTrue(pool.wasResourcePlayed(R.raw.right_green));
		assertFalse(pool.wasResourcePlayed(R.raw.left_green));
	}
}
