package com.lanvazo;

import java.io.File;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Each test starts as on a fresh install. The app keeps its database at a fixed path
 * (/data/data/<package>/databases), outside Robolectric's per-test folders, so what one test
 * stored would reach the next; it goes before each test, and the app copies the shipped one again.
 */
public class FreshInstall extends RunListener {
	@Override
	public void testStarted(Description description) {
		File[] files = new File("/data/data/com.lanvazo.naviplus.gearfit/databases").listFiles();
		for (int i = 0; files != null && i < files.length; i++)
			files[i].delete();
	}
}
