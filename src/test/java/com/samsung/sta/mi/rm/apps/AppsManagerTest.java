/*
 * Tests AppsManager's app lists against three packages installed in setUp, two ordinary apps and
 * one flagged as a system app, with policy calls answered by a PolicyRecorder. The force-stop test
 * seeds the recorder's answer for getPreventForcestopApps. It checks that a listed app maps to
 * true and another store app to false, and that the system app and this app are left out when the
 * flag is false. The system app is included when the flag is true. The wipe test records the
 * installed apps, installs one more, and checks which packages the prevent-wipe set keeps.
 */
package com.samsung.sta.mi.rm.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.samsung.sta.mi.config.ConfigSettings;
import com.samsung.sta.mi.rm.testing.Packages;
import com.samsung.sta.mi.rm.testing.PolicyRecorder;
import com.samsung.sta.mi.storage.RMSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AppsManagerTest {
	private Context ctx;
	private PolicyRecorder policy;

	@Before
	public void setUp() throws Exception {
		ctx = RuntimeEnvironment.getApplication();
		// ConfigSettings' cached instance is cleared so setRetailDemoPackageName in the wipe test
		// works on this test's context.
		PolicyRecorder.clearStatics(ConfigSettings.class, "gObj");
		policy = PolicyRecorder.install();
		Packages.install(ctx, "com.example.store", false);
		Packages.install(ctx, "com.example.other", false);
		Packages.install(ctx, "com.example.system", true);
	}

	@Test
	public void forcestopListShowsStoreAppsWithTheirFlag() {
		// The recorder answers getPreventForcestopApps with this list, so com.example.store is the
		// only app marked true.
		policy.answers.put("getPreventForcestopApps", Arrays.asList("com.example.store"));

		final Map<String, Boolean> apps = AppsManager.getPreventForcestopStoreApps(ctx, false);

		assertEquals(Boolean.TRUE, apps.get("com.example.store"));
		assertEquals(Boolean.FALSE, apps.get("com.example.other"));
		assertFalse(apps.containsKey("com.example.system"));
		assertFalse(apps.containsKey(ctx.getPackageName()));
		// With the flag true, system apps join the map, so com.example.system is now present.
		assertTrue(AppsManager.getPreventForcestopStoreApps(ctx, true).containsKey("com.example.system"));
	}

	@Test
	public void preventWipeKeepsAppsOfTheFirstBackupAndTheDemoApp() {
		// Clearing non-systemapps makes the first handlePreInstalledApps call record the apps
		// installed at that point. The second call, after com.example.late is installed, must not
		// add it, as the last assertion checks.
		RMSettings.getInstance(ctx).clearSetting("non-systemapps");
		AppsManager.handlePreInstalledApps(ctx);
		Packages.install(ctx, "com.example.late", false);
		AppsManager.handlePreInstalledApps(ctx);
		// The demo package name is set only after the backups, yet it is still expected in the
		// prevent-wipe set.
		ConfigSettings.instance(ctx).setRetailDemoPackageName("com.example.demo");

		final Set<String> keep = AppsManager.getPreventWipeApps(ctx);

		assertTrue(keep.containsAll(Arrays.asList("com.example.store", "com.example.demo", ctx.getPackageName(),
				"com.android.providers.media")));
		assertFalse(keep.contains("com.example.late"));
	}
}
