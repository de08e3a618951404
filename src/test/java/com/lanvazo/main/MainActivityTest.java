/*
 * Builds MainActivity once and checks its startup effects in order. The bundled database is in
 * place with its club set, and the WebView has loaded the asset index page with NativeHandler
 * registered. Both background services were requested, and the subscription timer has stored a
 * trial end in the future. The service and preference checks poll with 10-second deadlines because
 * that work finishes away from the test thread.
 */
package com.lanvazo.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.lanvazo.database.Database;
import com.lanvazo.wearables.WearableService;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** The app's start. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startCopiesDatabaseLoadsPageAndStartsServices() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Checked before the activity is built, so the database file must already exist at
		// application start.
		assertTrue(new File(Database.DB_PATH + Database.DB_NAME).exists());
		assertEquals(26, Database.instance.selectMyClubSet().size());

		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowWebView page = shadowOf(MainActivity.sharedWebView);
		assertEquals("file:///android_asset/www/index.html", page.getLastLoadedUrl());
		assertNotNull(page.getJavascriptInterface("NativeHandler"));

		Set<String> started = new HashSet<String>();
		// Drains started-service intents until two distinct class names are collected or 10 s
		// pass; a null intent means none is pending yet, and the set ignores repeats.
		for (long end = System.currentTimeMillis() + 10000; started.size() < 2 && System.currentTimeMillis() < end; Thread.sleep(50)) {
			Intent service = shadowOf(app).getNextStartedService();
			if (service != null) {
				started.add(service.getComponent().getClassName());
			}
		}
		assertTrue(started.contains(GolfVoiceService.class.getName()));
		assertTrue(started.contains(WearableService.class.getName()));

		// The subscription timer's first check stores the trial's end.
		long expiredDate = 0;
		for (long end = System.currentTimeMillis() + 10000; expiredDate == 0 && System.currentTimeMillis() < end; Thread.sleep(100)) {
			// A stored value of 0 is the same as the default, so the loop keeps polling until the
			// timer has written a real value.
			expiredDate = app.getSharedPreferences("expiredDate", Context.MODE_PRIVATE).getLong("expiredDate", 0);
		}
		// Comparing with now shows that the stored end lies ahead, not merely that something was
		// written.
		assertTrue(expiredDate > System.currentTimeMillis());
	}
}
