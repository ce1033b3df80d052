/*
 * Tests admin activation and deactivation on the vendor backend. Activation runs as an AsyncTask
 * whose background step is made to run at once; its result is posted to the main looper and starts
 * InvisibleActivity for a result. InvisibleActivity finishes as soon as it is created and hands
 * back the activation status with the request code. Deactivation must clear the admin both in
 * DmPolicyUtils and in DevicePolicyManager.
 */
package com.samsung.sta.mi.mdm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.samsung.sta.mi.dm.IDeviceManager;
import com.samsung.sta.mi.dm.InvisibleActivity;
import com.samsung.sta.mi.rm.receivers.EnterpriseDeviceAdminReceiver;
import com.samsung.sta.mi.utils.DevicePolicyFixture;
import com.samsung.sta.mi.utils.DmPolicyUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Admin activation on the vendor backend: the background task activates the admin through the
 * enterprise service and the result comes back through InvisibleActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class SEADeviceManagerTest {

	@Test
	public void activationEndsInInvisibleActivityWithItsStatus() {
		Application app = RuntimeEnvironment.getApplication();
		// false selects the vendor backend rather than the plain DevicePolicyManager one.
		DevicePolicyFixture.useBackend(app, false);
		DmPolicyUtils.initialize(app, new ComponentName(app, EnterpriseDeviceAdminReceiver.class));
		// A live activity is needed because activation starts InvisibleActivity for a result from
		// it.
		Activity activity = Robolectric.setupActivity(Activity.class);

		// the background step runs at once; its result is posted to the main thread
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

		DmPolicyUtils.activateAdmin(app, activity);
		// Runs the posted result step, which starts InvisibleActivity.
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(DmPolicyUtils.isAdminActive(app));
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(IDeviceManager.ACTIVATION_REQUEST, started.requestCode);
		assertEquals(InvisibleActivity.class.getName(), started.intent.getComponent().getClassName());
		assertTrue(started.intent.getBooleanExtra(IDeviceManager.ACTIVATION_STATUS, false));

		// Built with the intent the backend started, so it sees the same activation status extra.
		InvisibleActivity invisible = Robolectric.buildActivity(InvisibleActivity.class, started.intent).create().get();
		assertTrue(invisible.isFinishing());
		// The request code is passed back as the result code.
		assertEquals(IDeviceManager.ACTIVATION_REQUEST, shadowOf(invisible).getResultCode());
		Intent result = shadowOf(invisible).getResultIntent();
		assertTrue(result.getBooleanExtra(IDeviceManager.ACTIVATION_STATUS, false));
	}

	@Test
	public void deactivationRemovesTheAdminFromVendorAndPlatform() {
		Application app = RuntimeEnvironment.getApplication();
		DevicePolicyFixture.useBackend(app, false);
		ComponentName admin = new ComponentName(app, EnterpriseDeviceAdminReceiver.class);
		DmPolicyUtils.initialize(app, admin);
		// Activation is run the same way as in the first test so that the admin is active before
		// deactivation.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		DmPolicyUtils.activateAdmin(app, Robolectric.setupActivity(Activity.class));
		shadowOf(Looper.getMainLooper()).idle();
		DevicePolicyManager dpm = app.getSystemService(DevicePolicyManager.class);
		assertTrue(dpm.isAdminActive(admin));

		// Deactivation reports success with true.
		assertTrue(DmPolicyUtils.deactivateAdmin(app));

		assertFalse(DmPolicyUtils.isAdminActive(app));
		assertFalse(dpm.isAdminActive(admin));
	}
}
