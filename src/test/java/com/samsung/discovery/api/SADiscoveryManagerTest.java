/*
 * Checks that the discovery manager finds a service through the action named after the
 * ISADiscoveryManager interface and starts it. A host package is registered with Robolectric's
 * package manager, and the test passes only if the started service intent names that package.
 */
package com.samsung.discovery.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The discovery manager starts and binds the service that answers its action. */
@RunWith(RobolectricTestRunner.class)
public class SADiscoveryManagerTest {
	@Test
	public void theManagerBindsTheServiceOfTheDiscoveryHost() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ComponentName host = new ComponentName("com.samsung.discovery.host", "com.samsung.discovery.host.DiscoveryService");
		// Registers the component together with an intent filter for the action, so intent
		// resolution has exactly one match.
		shadowOf(app.getPackageManager()).addServiceIfNotPresent(host);
		shadowOf(app.getPackageManager()).addIntentFilterForService(host, new IntentFilter(ISADiscoveryManager.class.getName()));
		assertNotNull(SADiscoveryManager.getDefaultDiscoveryManager(app));
		// The started intent carries the host's package, which shows that the manager picked the
		// service by its filter.
		assertEquals(host.getPackageName(), shadowOf(app).getNextStartedService().getPackage());
	}
}
