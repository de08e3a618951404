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

import com.iap.google.activity.GoogleSubscriptionActivity;
import com.lanvazo.naviplus.gearfit.R;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 7: the subscription check and the purchase screens on the unpaid billing stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SubscriptionTest {
	static final long DAY = 24L * 3600 * 1000;

	@After
	public void tearDown() {
		IabHelper.owned.clear();
		GoogleSubscriptionActivity.activityOn = false;
	}

	private List<Intent> alerts() {
		List<Intent> sent = shadowOf((Application) RuntimeEnvironment.getApplication()).getBroadcastIntents();
		sent.removeIf(i -> !"SubscriptionExipired.ALERT".equals(i.getAction()));
		return sent;
	}

	private GoogleSubscriptionActivity openGoogleScreen() {
		ActivityController<GoogleSubscriptionActivity> c = Robolectric.buildActivity(GoogleSubscriptionActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return c.get();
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
		IabHelper.owned.add(new Purchase("subs", "1_year_subscription", bought, ""));
		GoogleSubscriptionActivity screen = openGoogleScreen();
		long stored = screen.getSharedPreferences("expiredDate", Context.MODE_PRIVATE).getLong("expiredDate", 0);
		assertEquals(bought + 365 * DAY, stored);
		assertTrue(screen.isFinishing());
		assertTrue(alerts().isEmpty());
	}

	@Test
	public void purchaseFlowEndsUnpaid() {
		GoogleSubscriptionActivity screen = openGoogleScreen();
		screen.on1YearButtonClicked(null);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(GoogleSubscriptionActivity.SubscriptionDate_expired);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Error: Error purchasing"));
		assertEquals(0, screen.getSharedPreferences("expiredDate", Context.MODE_PRIVATE).getLong("expiredDate", 0));
	}
}
