/*
 * Runs the shared watch scenarios over the wearable listener link. A Node plays the watch, hands
 * each message to the IBinder returned by onBind, and its received paths are the replies. The
 * service is created and bound but never given a start command. Two more tests check that the
 * subscription-expired broadcast reaches a watch that has asked for access, and that destroying
 * the service leaves no GPS receiver registered.
 */
package com.lanvazo.wearables.androidwear;

import static com.lanvazo.wearables.WatchProtocolTest.receiverFlags;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.wearable.Node;
import com.lanvazo.naviplus.gearfit.R;
import com.lanvazo.wearables.WatchProtocolTest;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Android Wear link, a peer node on the wearable API stand-in; the service is only bound, never started. */
@RunWith(RobolectricTestRunner.class)
public class WearListenerServiceTest extends WatchProtocolTest {
	private final Node watch = new Node("3f9a2c71");
	private IBinder listener;

	@Override
	protected void connectWatch() {
		watch.connect();
		WearListenerService service = Robolectric.buildService(WearListenerService.class).create().get();
		// The bind intent carries the wearable listener action. The binder it returns is where
		// send hands every message.
		listener = service.onBind(new Intent("com.google.android.gms.wearable.BIND_LISTENER"));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Override
	protected void send(String json) {
		watch.sendMessage(listener, json);
	}

	@Override
	protected List<String> replies() {
		return watch.getReceivedPaths();
	}

	@Test
	public void theSubscriptionAlertReachesTheWatchThatAsked() throws Exception {
		connectWatch();
		ask("{\"msgId\":\"ACCESS_REQ\",\"mAccessId\":\"IAMGEAR\"}", "POPUP_MESSAGE_RSP");
		// The alert is broadcast inside the app, not sent over the link. The watch must still
		// receive it as an ERROR popup after its ACCESS_REQ.
		app.sendBroadcast(new Intent("SubscriptionExipired.ALERT"));
		JSONObject alert = next("POPUP_MESSAGE_RSP");
		assertEquals(app.getString(R.string.SubscriptionDate_expired), alert.getString("message"));
		assertEquals("ERROR", alert.getString("error_level"));
	}

	@Test
	public void aDestroyedListenerLeavesNoReceiverBehind() {
		// A service that is created and then destroyed must leave no receiver for the GPS action.
		Robolectric.buildService(WearListenerService.class).create().destroy();
		assertEquals(Collections.emptyList(), receiverFlags("GPS_LOCATION.CHANGED"));
	}
}
