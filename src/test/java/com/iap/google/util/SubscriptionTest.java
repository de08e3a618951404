/*
 * Robolectric tests for the subscription check and the Google purchase screen. checkSubscription
 * reads the expiry stored under "expiredDate": with nothing stored it writes a date ten days
 * ahead, and with a past date it starts GoogleSubscriptionActivity. That screen looks at
 * IabHelper.owned. A one-year purchase stores the purchase time plus 365 days and finishes the
 * screen; with no purchase it broadcasts the expiry alert and stays open. The static state is
 * cleared after each test so no purchase or open-screen flag leaks into the next.
 */
package com.iap.google.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.gms.wearable.Node;
import com.iap.google.activity.GoogleSubscriptionActivity;
import com.lanvazo.main.SubscriptionManager;
import com.lanvazo.wearables.androidwear.WearListenerService;
import com.lanvazo.naviplus.gearfit.R;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The subscription check and the purchase screens on the unpaid billing stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {
	/**
	 * Milliseconds in a day; the 24L makes the product long, so expressions like 365 * DAY do not
	 * overflow int.
	 */
	static final long DAY = 24L * 3600 * 1000;

	@After
	public void tearDown() {
		IabHelper.owned.clear();
		GoogleSubscriptionActivity.activityOn = false;
	}

	private List<Intent> alerts() {
		List<Intent> sent = shadowOf((Application) RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Only broadcasts with the alert action, spelled as the app sends it, are kept.
		sent.removeIf(i -> !"SubscriptionExipired.ALERT".equals(i.getAction()));
		return sent;
	}

	private GoogleSubscriptionActivity openGoogleScreen() {
		ActivityController<GoogleSubscriptionActivity> c = Robolectric.buildActivity(GoogleSubscriptionActivity.class).setup();
		// Runs whatever the screen posted to the main thread during setup before the test inspects
		// it.
		shadowOf(Looper.getMainLooper()).idle();
		return c.get();
	}

	private void storeExpiry(long date) {
		// commit() writes synchronously, so checkSubscription sees the value right away.
		RuntimeEnvironment.getApplication().getSharedPreferences("expiredDate", Context.MODE_PRIVATE).edit().putLong("expiredDate", date).commit();
	}

	private long storedExpiry() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("expiredDate", Context.MODE_PRIVATE).getLong("expiredDate", 0);
	}

	@Test
	public void expiredDateOpensThePurchaseScreenWhoseAlertStopsTheWatchGame() {
		// The watch binds to the listener service and sends an access request, so the service
		// knows a watch is present; later messages to it are recorded in getReceivedPaths.
		Node watch = new Node("3f9a2c71");
		watch.connect();
		WearListenerService listener = Robolectric.buildService(WearListenerService.class).create().get();
		watch.sendMessage(listener.onBind(new Intent("com.google.android.gms.wearable.BIND_LISTENER")), "{\"msgId\":\"ACCESS_REQ\",\"mAccessId\":\"IAMGEAR\"}");
		// The expiry is three days in the past, so the check must treat the subscription as
		// expired.
		storeExpiry(System.currentTimeMillis() - 3 * DAY);

		SubscriptionManager.getInstance().checkSubscription();
		// Robolectric only records the start request, so the screen is built from the recorded
		// intent by hand.
		Intent next = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(GoogleSubscriptionActivity.class.getName(), next.getComponent().getClassName());
		Robolectric.buildActivity(GoogleSubscriptionActivity.class, next).setup();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1, alerts().size());
		List<String> sent = watch.getReceivedPaths();
		// The last message sent to the watch must carry error level ERROR.
		assertTrue(sent.get(sent.size() - 1).contains("\"error_level\":\"ERROR\""));
		watch.disconnect();
	}

	@Test
	public void trialStartsTenDaysAheadAndOpensNoScreen() {
		long before = System.currentTimeMillis();
		SubscriptionManager.getInstance().checkSubscription();
		// The expiry is derived from the current time, so it is bounded by the times read before
		// and after the call.
		assertTrue(storedExpiry() >= before + 10 * DAY && storedExpiry() <= System.currentTimeMillis() + 10 * DAY);
		SubscriptionManager.getInstance().checkSubscription();
		// The second check sees the future date and starts nothing.
		assertEquals(null, shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void unpaidAccountGetsTheAlertAndTheScreenStays() {
		GoogleSubscriptionActivity screen = openGoogleScreen();
		assertEquals(1, alerts().size());
		assertFalse(screen.isFinishing());
		assertEquals("DOES NOT HAVE subscription.", ((TextView) screen.findViewById(R.id.purchaseDate)).getText().toString());
	}

	@Test
	public void paidAccountStoresTheExpiryDateAndClosesTheScreen() {
		long bought = System.currentTimeMillis() - 10 * DAY;
		// Bought ten days ago, so the stored expiry is bought + 365 days, which is still in the
		// future.
		IabHelper.owned.add(new Purchase("subs", "1_year_subscription", bought, ""));
		GoogleSubscriptionActivity screen = openGoogleScreen();
		assertEquals(bought + 365 * DAY, storedExpiry());
		assertTrue(screen.isFinishing());
		assertTrue(alerts().isEmpty());
		SubscriptionManager.getInstance().checkSubscription();
		assertEquals(null, shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void purchaseFlowEndsUnpaid() {
		GoogleSubscriptionActivity screen = openGoogleScreen();
		// The click handler is called with a null view; the purchase fails, so the static expired
		// flag stays set, an error dialog is shown and no expiry is stored.
		screen.on1YearButtonClicked(null);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(GoogleSubscriptionActivity.SubscriptionDate_expired);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Error: Error purchasing"));
		assertEquals(0, storedExpiry());
	}
}
