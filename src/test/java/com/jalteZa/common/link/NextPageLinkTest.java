/*
 * Robolectric tests for NextPageLink's NFC certification, run against StubServer, which is started
 * before each test. tagIntent builds an NDEF-discovered intent whose tag id comes from a hex uid.
 * openNextPageNfc certifies the tag on a background thread and stores "ON" or "OFF" under the uid
 * in the "pref" preferences. Its delayed answer then either starts the next activity and finishes
 * the caller, or shows a refusal toast. The six-argument overload is the form-post path, and the
 * four-argument one is the REST path.
 */
package com.jalteZa.common.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** NextPageLink certifies an NFC tag against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class NextPageLinkTest {
	/**
	 * Fourteen hex digits each, giving a seven-byte tag id; the server accepts KNOWN and refuses
	 * UNKNOWN.
	 */
	static final String KNOWN = "04A2245B7C3180", UNKNOWN = "04FFFFFFFFFF01";

	@Before
	public void server() {
		StubServer.start();
	}

	static Intent tagIntent(String uid) {
		byte[] id = new byte[uid.length() / 2];
		// Two hex digits per byte: "04A2..." gives 0x04, then 162, which the cast turns into the
		// byte -94.
		for (int i = 0; i < id.length; i++) id[i] = (byte) Integer.parseInt(uid.substring(2 * i, 2 * i + 2), 16);
		Intent intent = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED);
		intent.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new Parcelable[] {
				new NdefMessage(NdefRecord.createMime("text/plain", "6F35C2A0160996673E641141C24665FC".getBytes())) });
		// A mock tag with the built id and no tech entries.
		intent.putExtra(NfcAdapter.EXTRA_TAG, Tag.createMockTag(id, new int[0], new Bundle[0], 0));
		return intent;
	}

	/** Waits for the certification thread to store the tag, then runs the delayed answer. */
	static String stored(Activity activity, String uid) throws InterruptedException {
		SharedPreferences pref = activity.getSharedPreferences("pref", Context.MODE_MULTI_PROCESS);
		// Polls every 50 ms, up to 200 times (about 10 s), because the store happens off the main
		// thread; if the uid never appears, the result is null.
		for (int i = 0; i < 200 && !pref.contains(uid); i++) Thread.sleep(50);
		// Advances the main looper by 1.5 s so that the delayed answer runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		return pref.getString(uid, null);
	}

	@Test
	public void formPostCertifiesAKnownTagAndOpensTheNextScreen() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		NextPageLink link = NextPageLink.getLink(activity.getApplicationContext());
		link.openNextPageNfc(activity, activity, Activity.class, tagIntent(KNOWN), "none", 0);
		assertEquals("ON", stored(activity, KNOWN));
		assertEquals(KNOWN, link.getUid());
		// The next activity is started with resultMsg "OFF", and the calling activity finishes.
		assertEquals("OFF", shadowOf(activity).getNextStartedActivity().getStringExtra("resultMsg"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void formPostRefusesAnUnknownTag() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		NextPageLink.getLink(activity).openNextPageNfc(activity, activity, Activity.class, tagIntent(UNKNOWN), "none", 0);
		assertEquals("OFF", stored(activity, UNKNOWN));
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals("인증되지 않은 제품입니다.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void restClientCertifiesAKnownTagAndRefusesAnUnknownOne() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		NextPageLink.getLink(activity).openNextPageNfc(activity, activity, Activity.class, tagIntent(KNOWN));
		assertEquals("ON", stored(activity, KNOWN));
		NextPageLink.getLink(activity).openNextPageNfc(activity, activity, Activity.class, tagIntent(UNKNOWN));
		assertEquals("OFF", stored(activity, UNKNOWN));
	}
}
