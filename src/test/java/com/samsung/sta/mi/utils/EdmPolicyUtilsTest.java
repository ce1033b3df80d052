/*
 * Checks EdmPolicyUtils on the vendor backend through the "enterprise_policy" service that the
 * host registers. Each test reads the policy objects of that service to see what the utils wrote.
 * Set-up selects the backend without the device policy manager and initializes EdmPolicyUtils with
 * the admin component before any call.
 */
package com.samsung.sta.mi.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.enterprise.ApplicationPolicy;
import android.app.enterprise.EnterpriseDeviceManager;
import android.app.enterprise.RestrictionPolicy;
import android.app.enterprise.WifiPolicy;
import android.content.ComponentName;

import com.samsung.sta.mi.mdm.SEADeviceManager;
import com.samsung.sta.mi.rm.receivers.EnterpriseDeviceAdminReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

/**
 * The vendor backend (SEADeviceManager) through EdmPolicyUtils, against the stand-in
 * "enterprise_policy" service the host registers.
 */
@RunWith(RobolectricTestRunner.class)
public class EdmPolicyUtilsTest {

	private Application app;
	private EnterpriseDeviceManager edm;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// false selects the backend without the device policy manager, which getDM is then
		// expected to return as a SEADeviceManager.
		DevicePolicyFixture.useBackend(app, false);
		EdmPolicyUtils.initialize(app, new ComponentName(app, EnterpriseDeviceAdminReceiver.class));
		// The test reads the policies from the same service the utils write to.
		edm = (EnterpriseDeviceManager) app.getSystemService("enterprise_policy");
	}

	@Test
	public void disablesAnAppButNeverSettings() {
		assertTrue(EdmPolicyUtils.getDM(app) instanceof SEADeviceManager);
		ApplicationPolicy policy = edm.getApplicationPolicy();

		EdmPolicyUtils.disableApp(app, "com.example.demo");
		// Disabling the settings package is refused, so it stays enabled while the demo app is
		// disabled.
		EdmPolicyUtils.disableApp(app, "com.android.settings");

		assertFalse(policy.getApplicationStateEnabled("com.example.demo"));
		assertFalse(EdmPolicyUtils.getApplicationStateEnabled(app, "com.example.demo"));
		assertTrue(policy.getApplicationStateEnabled("com.android.settings"));
	}

	@Test
	public void bookmarkIsSavedUnderItsAddress() {
		EdmPolicyUtils.addWebBookmarkBitmap(app, "Demo home", "http://example.com/demo");

		// Bookmarks are kept as a map from address to title, so the address is the key.
		assertEquals(Collections.singletonMap("http://example.com/demo", "Demo home"),
				edm.getMiscPolicy().getWebBookmarks());
	}

	@Test
	public void ssidAllowListBlocksEveryOtherNetwork() {
		WifiPolicy wifi = edm.getWifiPolicy();

		EdmPolicyUtils.applyAllowSsid(app, Arrays.asList("Store", "Store-5G"));
		// An allow list is applied as a "*" block list plus the listed SSIDs.
		assertEquals(Collections.singletonList("*"), wifi.ssidBlackList);
		assertEquals(Arrays.asList("Store", "Store-5G"), wifi.ssidWhiteList);
		assertTrue(EdmPolicyUtils.isWifiSsidRestrictionActive(app));

		// Passing null clears both lists and switches the restriction off.
		EdmPolicyUtils.applyAllowSsid(app, null);
		assertTrue(wifi.ssidBlackList.isEmpty());
		assertTrue(wifi.ssidWhiteList.isEmpty());
		assertFalse(EdmPolicyUtils.isWifiSsidRestrictionActive(app));
	}

	@Test
	public void restrictionIsWrittenOnlyWhenItDiffers() {
		RestrictionPolicy restrictions = edm.getRestrictionPolicy();

		EdmPolicyUtils.allowSVoice(app, true);
		// allowSVoice(true) while it is already allowed writes nothing.
		assertEquals(0, restrictions.writeCount);

		EdmPolicyUtils.allowSVoice(app, false);
		EdmPolicyUtils.allowSVoice(app, false);
		// The first false is written. The second matches the current state and is skipped, so
		// there is one write.
		assertEquals(1, restrictions.writeCount);
		assertFalse(restrictions.isSVoiceAllowed());
	}
}
