/*
 * Runs MainActivity under an NFC package build and checks that a popup lock window is showing
 * after startup, and that delivering an NDEF_DISCOVERED intent closes it. The runner swaps in a
 * different resource archive through the build-system properties. A subclass overrides both
 * resources and packageName, since the package name check depends on the archive chosen.
 */
package com.lanvazo.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.widget.PopupWindow;

import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The lock window of the NFC packages, lifted by an NDEF tag. */
@RunWith(NfcLockTest.NfcPackageRunner.class)
public class NfcLockTest {

	/** Runs the app under the NFC package name (the resources built with that manifest package). */
	public static class NfcPackageRunner extends RobolectricTestRunner {
		public NfcPackageRunner(Class<?> testClass) throws InitializationError {
			super(testClass);
		}

		/**
		 * Path of the resource archive to load; subclasses return their own archive here.
		 */
		protected String resources() {
			return "target/resources-nfc.ap_";
		}

		/**
		 * Copies the base runner's properties and replaces only android_resource_apk, so every
		 * other build setting stays as the base reports it.
		 */
		@Override
		protected Properties getBuildSystemApiProperties() {
			Properties p = new Properties();
			p.putAll(super.getBuildSystemApiProperties());
			p.setProperty("android_resource_apk", resources());
			return p;
		}
	}

	String packageName() {
		return "com.lanvazo.navicaddy_nfc";
	}

	@Test
	public void lockWindowShowsAndAnNdefTagLiftsIt() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		// Confirms the swapped resources really changed the package before the lock is checked.
		assertEquals(packageName(), c.get().getPackageName());
		// The application's latest popup window is taken as the lock window.
		PopupWindow lock = shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(lock.isShowing());

		// newIntent hands the tag intent to the activity already running, and the looper is idled
		// before the window is checked.
		c.newIntent(new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(lock.isShowing());
	}
}
