/*
 * Tests the purchase activity against the helper's static inbox, which each test fills under one
 * item group before opening the screen. An empty inbox makes the screen broadcast the expiry alert
 * and stay open. An active subscription stores its end date in shared preferences and closes the
 * screen. The inbox button opens a list activity of the group's purchases.
 */
package com.sec.android.iap.lib.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.iap.sec.android.activity.InboxListActivity;
import com.iap.sec.android.activity.SamsungIAPActivity;
import com.lanvazo.naviplus.gearfit.R;
import com.sec.android.iap.lib.vo.InboxVo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Samsung purchase screen on the IAP stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SamsungIapTest {
	/**
	 * The key under which the test items are stored in the helper's inbox.
	 */
	static final String GROUP = "100000102925";
	/**
	 * One day in milliseconds, 86,400,000.
	 */
	static final long DAY = 24L * 3600 * 1000;
	/**
	 * The same text format as the dates in InboxVo. It keeps only whole seconds, so the
	 * millisecond part is lost on a round trip.
	 */
	static final SimpleDateFormat F = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");

	@After
	public void tearDown() {
		// The inbox is static, so items left over from one test would be read by the next.
		SamsungIapHelper.inbox.clear();
	}

	private SamsungIAPActivity open() {
		SamsungIAPActivity screen = Robolectric.buildActivity(SamsungIAPActivity.class).setup().get();
		// Runs what the screen has queued on the main looper, so its inbox check is done before
		// the assertions.
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	private int alerts() {
		int n = 0;
		for (Intent i : shadowOf((Application) RuntimeEnvironment.getApplication()).getBroadcastIntents())
			if ("SubscriptionExipired.ALERT".equals(i.getAction())) n++;
		return n;
	}

	@Test
	public void emptyInboxGetsTheAlert() {
		SamsungIAPActivity screen = open();
		// With no items at all, exactly one alert is sent and the screen is not finished.
		assertEquals(1, alerts());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void activeSubscriptionIsStoredAfterAnExpiredOne() {
		long now = System.currentTimeMillis(), end = now + 30 * DAY;
		ArrayList<InboxVo> items = new ArrayList<InboxVo>();
		// The first item ended 35 days ago, the second has no end date, and the third ends in 30
		// days, so only the third is still running.
		items.add(new InboxVo("old year", "02", F.format(new Date(now - 400 * DAY)), F.format(new Date(now - 35 * DAY))));
		items.add(new InboxVo("coins", "00", F.format(new Date(now - DAY)), ""));
		items.add(new InboxVo("new year", "02", F.format(new Date(now - 335 * DAY)), F.format(new Date(end))));
		SamsungIapHelper.inbox.put(GROUP, items);
		SamsungIAPActivity screen = open();
		// The stored value is the active item's end cut to whole seconds by F: an end of ...123456
		// ms is stored as ...123000.
		assertEquals(end / 1000 * 1000, screen.getSharedPreferences("expiredDate", 0).getLong("expiredDate", 0));
		// Having found a running subscription, the screen closes without an alert.
		assertTrue(screen.isFinishing());
		assertEquals(0, alerts());
	}

	@Test
	public void inboxButtonListsThePurchasesOfTheGroup() {
		ArrayList<InboxVo> items = new ArrayList<InboxVo>();
		items.add(new InboxVo("before", "02", "2014.01.31 10:00:00", "2015.01.31 10:00:00"));
		items.add(new InboxVo("year", "02", "2014.03.01 10:00:00", "2015.03.01 10:00:00"));
		SamsungIapHelper.inbox.put(GROUP, items);
		SamsungIAPActivity screen = open();
		// The click starts InboxListActivity, and its intent is passed on unchanged to build that
		// activity.
		screen.findViewById(R.id.btn_get_inbox_list).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		InboxListActivity list = Robolectric.buildActivity(InboxListActivity.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// Of the two stored purchases, only the one bought later is listed.
		assertEquals(1, list.getListAdapter().getCount());
		assertEquals("year", ((InboxVo) list.getListAdapter().getItem(0)).getItemName());
	}
}
