/*
 * Drives the DevicePolicyManager/PackageManager backend through DmPolicyUtils and checks both the
 * platform state and the per-package flag bitmask stored in DBStore. The flag bits in use are 1
 * for disabled, 2 for uninstall blocked and 8 for force stop prevented. setUp selects this
 * backend, initialises it with the enterprise admin receiver, and installs the demo and Settings
 * packages. Tests that need an uninstall block also make the admin active and device owner. Tests
 * that do not have these roles check that only the force stop list and bit 8 are set.
 */
package com.samsung.sta.mi.dpm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.SystemProperties;

import com.samsung.sta.mi.rm.receivers.EnterpriseDeviceAdminReceiver;
import com.samsung.sta.mi.rm.testing.Packages;
import com.samsung.sta.mi.storage.store.DBStore;
import com.samsung.sta.mi.utils.DevicePolicyFixture;
import com.samsung.sta.mi.utils.DmPolicyUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The plain DevicePolicyManager/PackageManager backend, reached through DmPolicyUtils with a
 * build flavour that uses it.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidDeviceManagerTest {

	/**
	 * The package acted on by most tests; it is installed in setUp.
	 */
	private static final String APP = "com.example.demo";

	private Application app;
	private ComponentName admin;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// true selects the plain backend, which the first test checks with instanceof.
		DevicePolicyFixture.useBackend(app, true);
		admin = new ComponentName(app, EnterpriseDeviceAdminReceiver.class);
		DmPolicyUtils.initialize(app, admin);
		// Both packages are installed so that PackageManager can hold and report their enabled
		// state.
		for (String pkg : new String[] { APP, "com.android.settings" }) {
			PackageInfo pi = new PackageInfo();
			pi.packageName = pkg;
			shadowOf(app.getPackageManager()).installPackage(pi);
		}
	}

	/**
	 * Reads the stored bitmask for a package; a missing store map or a package with no entry reads
	 * as 0.
	 */
	private int flags(String pkg) {
		Map<String, Integer> all = DBStore.getInstance(app).getAppInfoStore().getAll();
		Integer flag = all != null ? all.get(pkg) : null;
		return flag != null ? flag : 0;
	}

	@Test
	public void disablingAnAppSetsItsStateAndFlagButNeverSettings() {
		assertTrue(DmPolicyUtils.getDM(app) instanceof AndroidDeviceManager);
		PackageManager pm = app.getPackageManager();

		DmPolicyUtils.disableApp(app, APP);
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getApplicationEnabledSetting(APP));
		// Bit 1 marks the app as disabled by this backend.
		assertEquals(1, flags(APP) & 1);

		// Settings is exempt: its state stays as it was and no flag is stored for it.
		DmPolicyUtils.disableApp(app, "com.android.settings");
		assertNotEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getApplicationEnabledSetting("com.android.settings"));
		assertEquals(0, flags("com.android.settings"));

		DmPolicyUtils.enableApp(app, APP);
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getApplicationEnabledSetting(APP));
		// Enabling clears bit 1 again, which the mask isolates from any other bits.
		assertEquals(0, flags(APP) & 1);
	}

	@Test
	public void preventingForceStopRecordsFlagsAndBlocksUninstall() {
		DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
		// Both roles are set because the uninstall block in this test, bit 2, is only applied for
		// a device owner.
		shadowOf(dpm).setActiveAdmin(admin);
		shadowOf(dpm).setDeviceOwner(admin);

		assertTrue(DmPolicyUtils.setApplicationForceStopDisable(app, APP, true));

		assertEquals(Collections.singletonList(APP), DmPolicyUtils.getPreventForcestopStoreApps(app));
		// Masking with 8 | 2 = 10 checks that both the force stop bit and the uninstall bit are
		// set.
		assertEquals(8 | 2, flags(APP) & (8 | 2));
		assertFalse(DmPolicyUtils.getApplicationUninstallationEnabled(app, APP));
		assertFalse(DmPolicyUtils.getDM(app).canForcestopApp(APP));
		// a package without stored flags may be stopped
		assertTrue(DmPolicyUtils.getDM(app).canForcestopApp("com.example.other"));
	}

	@Test
	public void uninstallBlockNeedsDeviceOwner() {
		// With no active admin or device owner, the force stop list is still updated.
		DmPolicyUtils.setApplicationForceStopDisable(app, APP, true);

		assertEquals(Collections.singletonList(APP), DmPolicyUtils.getPreventForcestopStoreApps(app));
		// Without device owner, bit 2 stays clear.
		assertEquals(0, flags(APP) & 2);
	}

	@Test
	public void factoryResetLockReachesTheSystemProperty() {
		DmPolicyUtils.allowFactoryReset(app, false);
		// The lock is written as the string "1" to this system property.
		assertEquals("1", SystemProperties.get("persist.lynx.factoryresetlock"));
		assertFalse(DmPolicyUtils.isFactoryResetAllowed(app));

		DmPolicyUtils.allowFactoryReset(app, true);
		assertTrue(DmPolicyUtils.isFactoryResetAllowed(app));
	}

	@Test
	public void hiddenAppComesBackWhenShown() {
		// Installs the package with a launcher activity so there is a component to hide.
		Packages.installLaunchable(app, "com.example.game", "com.example.game.Main");
		ComponentName main = new ComponentName("com.example.game", "com.example.game.Main");
		PackageManager pm = app.getPackageManager();

		// Hiding disables the main launcher component rather than the whole package.
		DmPolicyUtils.hideApp(app, "com.example.game", true);
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(main));

		DmPolicyUtils.hideApp(app, "com.example.game", false);
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(main));
	}

	@Test
	public void airplaneModeBroadcastCarriesTheNewState() {
		DmPolicyUtils.enableAirplaneMode(app, true);
		assertTrue(lastAirplaneState());

		DmPolicyUtils.enableAirplaneMode(app, false);
		assertFalse(lastAirplaneState());
	}

	/**
	 * Takes the last broadcast sent by the app. A missing state extra reads as false, so only the
	 * true case proves the extra was set.
	 */
	private boolean lastAirplaneState() {
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		Intent last = sent.get(sent.size() - 1);
		assertEquals(Intent.ACTION_AIRPLANE_MODE_CHANGED, last.getAction());
		return last.getBooleanExtra("state", false);
	}
}
