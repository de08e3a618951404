/*
 * Takes the NativeHandler object that MainActivity registered on its WebView and calls it as the
 * page would. The checks cover the package info JSON, the load flag and the test reply, and
 * finally that a Logging call is appended to the current log file. That file's name begins with
 * the app name.
 */
package com.lanvazo.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.lanvazo.naviplus.gearfit.R;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The page calls NativeHandler, registered by MainActivity under that name. */
@RunWith(RobolectricTestRunner.class)
public class NativeHandlerTest {

	@Test
	public void pageGetsPackageInfoAndItsLogLinesReachTheLogFile() throws Exception {
		LogService.logStream = null; // a new process opens a new log file
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		NativeHandler handler = (NativeHandler) shadowOf(MainActivity.sharedWebView).getJavascriptInterface("NativeHandler");

		JSONObject info = new JSONObject(handler.getPackageInfo());
		assertEquals("com.lanvazo.naviplus.gearfit", info.getString("package_name"));
		assertEquals(activity.getString(R.string.app_name), info.getString("app_name"));
		assertEquals("1.0", info.getString("version_name"));
		// loadCompleted must already be true after setup, with no extra looper idle.
		assertTrue(MainActivity.loadCompleted);
		assertEquals("replied from java", handler.getTest());

		// The line lands in the file at LogService.sdCardPath under LogService.fileName, written
		// after the prefix "@>> NativeHandler : ", and is read back as UTF-8.
		handler.Logging("hole 3 drawn");
		File log = new File(LogService.sdCardPath, LogService.fileName);
		assertTrue(log.getName().startsWith(activity.getString(R.string.app_name) + "_"));
		assertTrue(new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("@>> NativeHandler : hole 3 drawn"));
	}
}
