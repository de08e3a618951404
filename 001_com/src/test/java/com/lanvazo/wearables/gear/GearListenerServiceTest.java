package com.lanvazo.wearables.gear;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanvazo.wearables.WatchProtocolTest;
import com.samsung.android.sdk.accessory.SAPeerAgent;

import java.util.List;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 10: the Samsung Gear link, a peer on the Accessory SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GearListenerServiceTest extends WatchProtocolTest {
	private final SAPeerAgent watch = new SAPeerAgent();

	@Override
	protected void connectWatch() {
		GearListenerService service = Robolectric.buildService(GearListenerService.class).create().bind().get();
		shadowOf(Looper.getMainLooper()).idle();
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
}
