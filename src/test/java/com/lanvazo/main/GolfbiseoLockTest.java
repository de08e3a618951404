package com.lanvazo.main;

import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;

/** The lock window of the other NFC package, lifted by an NDEF tag in the same way. */
@RunWith(GolfbiseoLockTest.GolfbiseoPackageRunner.class)
public class GolfbiseoLockTest extends NfcLockTest {
	public static class GolfbiseoPackageRunner extends NfcPackageRunner {
		public GolfbiseoPackageRunner(Class<?> testClass) throws InitializationError {
			super(testClass);
		}

		@Override
		protected String resources() {
			return "target/resources-golfbiseo.ap_";
		}
	}

	@Override
	String packageName() {
		return "com.lanvazo.golfbiseo_nfc";
	}
}
