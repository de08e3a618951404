/*
 * Runs the CUP SDK against the in-process host service from WatchHost. In the first test, a dialog
 * created after initialize registers with the host, its title and label reach the host's screen,
 * and taps and back presses sent by the host come back to the listeners. The second test draws a
 * background image and reads the bytes the host receives. Each test starts its own host first,
 * because start() clears the SDK's static dialog state. WatchHost.idle() runs after each step so
 * the posted messages between app and host are delivered.
 */
package com.samsung.android.sdk.cup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Color;

import com.lanvazo.naviplus.gearfit.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The CUP SDK against the host: connect, register, create, draw, events back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScupSdkTest {

	@Test
	public void dialogRegistersOnConnectAndTheHostShowsItsWidgetsAndSendsTaps() throws Exception {
		ScupHostService host = WatchHost.start();
		new Scup().initialize(RuntimeEnvironment.getApplication(), true);
		// Records callbacks in order; the final assertion expects the exact sequence, so any
		// connect or disconnect callback would fail it.
		final List<String> seen = new ArrayList<String>();
		ScupDevice device = new ScupDevice(RuntimeEnvironment.getApplication(), new ScupDevice.ConnectionListener() {
			public void onReady() { seen.add("ready"); }
			public void onConnect() { seen.add("connect"); }
			public void onDisconnect() { seen.add("disconnect"); }
		});
		ScupDialog dialog = new ScupDialog(RuntimeEnvironment.getApplication()) {
			@Override
			protected void onCreate() {
				super.onCreate();
				setTitle("Title");
				ScupLabel label = new ScupLabel(this);
				label.setText("Hello");
				label.setTapListener(new ScupLabel.TapListener() {
					public void onSingleTap(ScupLabel v, float x, float y) { seen.add("tap " + v.getText()); }
				});
				label.show();
				setBackPressedListener(new BackPressedListener() {
					public void onBackPressed(ScupDialog d) { seen.add("back"); }
				});
			}
		};
		// Delivers what the bind, the device and the dialog's creation have posted, so the host's
		// screen exists before it is read.
		WatchHost.idle();

		assertTrue(seen.contains("ready"));
		// Once connected, the dialog reports a screen width of 432.
		assertEquals(432f, dialog.getScreenWidth(), 0);
		// The host's topmost screen, matched to the dialog by its id.
		ScupHostService.Screen screen = host.top();
		assertEquals(dialog.getId(), screen.id);
		assertEquals("Title", screen.title);
		assertEquals(Arrays.asList("Hello"), screen.texts());

		// Widget 0 is the label, the dialog's only widget, so this tap reaches the label's
		// listener.
		host.tap(screen, screen.widgets().get(0));
		host.back(screen);
		WatchHost.idle();
		// The tap and back callbacks arrive after ready, in the order the host sent them.
		assertEquals(Arrays.asList("ready", "tap Hello", "back"), seen);
		// register() succeeds after the dialog is already up, and the host then reports the app's
		// package as the visible one.
		assertTrue(device.register());
		assertEquals(RuntimeEnvironment.getApplication().getPackageName(), host.visiblePackage());
	}

	@Test
	public void imagesReachTheHostAs16BitPixels() throws Exception {
		ScupHostService host = WatchHost.start();
		new Scup().initialize(RuntimeEnvironment.getApplication());
		new ScupDialog(RuntimeEnvironment.getApplication()) {
			@Override
			protected void onCreate() {
				super.onCreate();
				setBackgroundImage(R.drawable.bg_fit);
			}
		};
		WatchHost.idle();

		ScupHostService.Screen screen = host.top();
		// The image is only sent on request; the following idle delivers both the request and the
		// reply.
		host.fetchImage(screen, screen.backgroundKey);
		WatchHost.idle();
		byte[] data = host.image(screen.backgroundKey);
		android.graphics.Bitmap bg = android.graphics.BitmapFactory.decodeResource(
				RuntimeEnvironment.getApplication().getResources(), R.drawable.bg_fit);
		// Two bytes per pixel, so a 100 by 100 image would send 20000 bytes.
		assertEquals(bg.getWidth() * bg.getHeight() * 2, data.length);
		int c = bg.getPixel(0, 0);
		// RGB565 keeps 5 bits of red, 6 bits of green and 5 bits of blue. Pure red (255, 0, 0)
		// gives 31 << 11 = 0xF800.
		int rgb565 = ((Color.red(c) >> 3) << 11) | ((Color.green(c) >> 2) << 5) | (Color.blue(c) >> 3);
		// The low byte comes first: 0xF800 is sent as 0x00, then 0xF8.
		assertArrayEquals(new byte[] { (byte) rgb565, (byte) (rgb565 >> 8) }, Arrays.copyOf(data, 2));
	}
}
