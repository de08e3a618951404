package com.samsung.android.sdk.cup;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Test support: starts the Gear Fit host stand-in and lets the SDK's bind reach it, as Android would. */
public final class WatchHost {

	private WatchHost() {
	}

	/** Starts a host for this test; the SDK's shared state of an earlier test is dropped. */
	public static ScupHostService start() throws Exception {
		set("communicator", null);
		set("communicatorRefCount", 0);
		set("dialogs", null);
		Application app = RuntimeEnvironment.getApplication();
		Intent bind = new Intent(ScupHostService.ACTION).setPackage(app.getPackageName());
		ScupHostService host = Robolectric.buildService(ScupHostService.class, bind).create().get();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName(app, ScupHostService.class), host.onBind(bind));
		return host;
	}

	/** Runs what the app and the host have posted, until nothing is left. */
	public static void idle() {
		ShadowLooper.idleMainLooper();
	}

	private static void set(String name, Object value) throws Exception {
		Field f = ScupDialog.class.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}
}
