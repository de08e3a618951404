/*
 * Drives the app's C2DM broadcast receiver by hand and checks what it leaves behind: after a
 * registration, the is_google_auth preference and the device key held by the stub server; after a
 * message, the posted notification and the popup activity. Each test builds an intent with c2dm
 * and passes it to deliver. deliver looks up the receiver the manifest declares, calls its
 * onReceive directly, then drains the main looper. Before each test the stub server is started and
 * MenuActivity is reported as the top activity of the single running task.
 */
package com.lanvazo.screens;

import static com.lanvazo.screens.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.lanvazo.menu.MenuActivity;
import com.lanvazo.message.Recive_Life;
import com.lanvazo.message.Recive_msg;
import com.lanvazo.navilib.R;
import com.lanvazo.util.Webservice;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/** C2DM registration uploads the device key; a push message posts the notification and the popup. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
	/**
	 * The payload under test: an aps object whose alert text must appear both in the notification
	 * and in the popup. The key fields are strings, not numbers.
	 */
	private static final String MSG = "{\"aps\":{\"alert\":\"Tee times open tomorrow\",\"key1\":\"4\",\"key2\":\"2\",\"key3\":\"3\"}}";
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void server() {
		StubServer.start();
		// The list set on the ActivityManager shadow holds exactly this one task, so any receiver
		// code that asks for running tasks sees MenuActivity on top.
		ActivityManager.RunningTaskInfo front = new ActivityManager.RunningTaskInfo();
		front.topActivity = new ComponentName(app, MenuActivity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(front));
	}

	@Test
	public void registrationUploadsTheDeviceKeyForTheMember() throws Exception {
		// Nine digits of nanoTime, so repeated runs are unlikely to reuse a member seq. The count
		// checked at the end of this test depends on the member having no earlier keys.
		String member = String.valueOf(System.nanoTime() % 1000000000);
		// The member seq goes into LIFE_MEMBER with commit, so it is written before the broadcast
		// is delivered.
		app.getSharedPreferences("LIFE_MEMBER", Context.MODE_PRIVATE).edit().putString("m_seq", member).commit();
		// A registration that carries only an error must leave is_google_auth at its default of
		// false.
		deliver(c2dm("REGISTRATION").putExtra("error", "SERVICE_NOT_AVAILABLE"));
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("is_google_auth", false));

		// A registration with an id sets the flag. deliver has already drained the main looper, so
		// any upload it started has run.
		deliver(c2dm("REGISTRATION").putExtra("registration_id", "APA91b-key/1"));
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("is_google_auth", false));
		// a second key of the same member finds the first one stored
		String url = "http://www.acme.example/webservice/golflife/set_device_key.aspx?device_key=other&m_seq=" + member + "&platform=android&productname=navi";
		// Registering a second key for the same member directly against the stub server must
		// report a count of 2. That proves the delivery above stored its key under this member.
		assertEquals(2, new Webservice(url).getJSONArray_resultSet().getJSONObject(0).getInt("count"));
	}

	@Test
	public void messagePostsTheNotificationAndThePopup() {
		// A RECEIVE intent carries the JSON payload in its msg extra.
		deliver(c2dm("RECEIVE").putExtra("msg", MSG));
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is looked up by id 4097. Its content intent must target MenuActivity.
		Notification posted = shadowOf(notifications).getNotification(4097);
		assertEquals("ACME NAVI", shadowOf(posted).getContentTitle());
		assertEquals("Tee times open tomorrow", shadowOf(posted).getContentText());
		assertEquals(MenuActivity.class.getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());

		// The receiver also starts an activity. With no keyguard restriction it is Recive_msg,
		// built here from that same intent so it reads the same extras.
		Intent popup = shadowOf(app).getNextStartedActivity();
		assertEquals(Recive_msg.class.getName(), popup.getComponent().getClassName());
		Recive_msg shown = Robolectric.buildActivity(Recive_msg.class, popup).setup().get();
		assertEquals("Golf life news", ((TextView) shown.findViewById(R.id.TextView_push_title)).getText().toString());
		assertEquals("Tee times open tomorrow", ((TextView) shown.findViewById(R.id.TextView_push_msg)).getText().toString());
		// Tapping OK must both cancel notification 4097 and finish the popup.
		shown.findViewById(R.id.Button_push_ok).performClick();
		assertNull(shadowOf(notifications).getNotification(4097));
		assertTrue(shown.isFinishing());
	}

	@Test
	public void lockedScreenGetsTheLifePopup() {
		// With the keyguard in restricted input mode, the same payload must open Recive_Life
		// instead of Recive_msg.
		shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
		deliver(c2dm("RECEIVE").putExtra("msg", MSG));
		Intent popup = shadowOf(app).getNextStartedActivity();
		assertEquals(Recive_Life.class.getName(), popup.getComponent().getClassName());
		Recive_Life shown = Robolectric.buildActivity(Recive_Life.class, popup).setup().get();
		assertEquals("Golf life news", ((TextView) shown.findViewById(R.id.TextView_push_title)).getText().toString());
	}

	/** What the C2DM service sends to this package. */
	private Intent c2dm(String action) {
		// The action suffix is REGISTRATION or RECEIVE. The package name as category lets
		// queryBroadcastReceivers match the receiver declared for it.
		return new Intent("com.google.android.c2dm.intent." + action).addCategory(app.getPackageName());
	}

	/**
	 * Hands the intent to the receiver that the manifest declares for it, as Android does
	 * (Robolectric registers no manifest receivers when it reads the binary manifest).
	 */
	private void deliver(Intent intent) {
		try {
			// Takes the first matching receiver and builds it through its no-argument constructor.
			// If no receiver matches, get(0) throws IndexOutOfBoundsException, which is not caught
			// here.
			ResolveInfo declared = app.getPackageManager().queryBroadcastReceivers(intent, 0).get(0);
			((BroadcastReceiver) Class.forName(declared.activityInfo.name).getDeclaredConstructor().newInstance()).onReceive(app, intent);
		} catch (ReflectiveOperationException e) {
			// A failed class lookup or construction fails the test as an AssertionError, so no
			// test method has to declare the checked exception.
			throw new AssertionError(e);
		}
		// The condition is already true, so waitFor skips its loop and only idles the main looper
		// once. That runs whatever the receiver posted to the main thread before the assertions.
		waitFor(() -> true);
	}
}
