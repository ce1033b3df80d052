/*
 * Tests DataShareService's binder as seen by a calling app. bindAsContentApp makes the current
 * process look like CALLER and records CALLER in ApkInfoStore as installed from content id
 * content-1. It then returns the IDataShare interface from the service's onBind. The tests check
 * that getStoreId throws SecurityException without the store-info permission, or once that content
 * record is cleared. With the permission, storeId and channel come from RMSettings, and a stop-app
 * request under the send-data permission force-stops the named package.
 */
package com.samsung.sta.mi.rm.experience;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Process;

import com.samsung.sta.mi.retailagent.experience.DataShare;
import com.samsung.sta.mi.retailagent.experience.IDataShare;
import com.samsung.sta.mi.storage.RMSettings;
import com.samsung.sta.mi.storage.content.ApkInfo;
import com.samsung.sta.mi.storage.content.ApkInfoStore;
import com.samsung.sta.mi.utils.DevicePolicyFixture;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DataShareBinderTest {
	/**
	 * Package name of the calling app, also used by ExperienceValidatorTest through
	 * bindAsContentApp.
	 */
	static final String CALLER = "com.example.demo";

	private Application app;
	private IDataShare dataShare;

	/** The calling process belongs to CALLER, an app installed from the content. */
	static IDataShare bindAsContentApp(Application app) {
		// process-wide singleton: keeps the context of an earlier test
		ReflectionHelpers.setStaticField(ApkInfoStore.class, "gObj", null);
		// The content id is the store key, so clearing "content-1" later removes the record that
		// marks CALLER as installed from content.
		ApkInfo apk = new ApkInfo("content-1");
		apk.pkgName = CALLER;
		ApkInfoStore.getInstance(app).setSetting(apk.contentId, apk);
		// The process uses this test's own pid, which is the pid a same-process binder call
		// reports, and its package list holds only CALLER.
		ActivityManager.RunningAppProcessInfo process =
				new ActivityManager.RunningAppProcessInfo(CALLER + ":player", Process.myPid(), new String[] {CALLER});
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setProcesses(Collections.singletonList(process));
		// On a binder from the same process, asInterface returns the local stub object, so calls
		// run directly on the service without marshalling.
		return IDataShare.Stub.asInterface(
				Robolectric.buildService(DataShareService.class).create().get().onBind(new Intent()));
	}

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		dataShare = bindAsContentApp(app);
	}

	@Test
	public void callerWithoutStoreInfoPermissionIsRefused() throws Exception {
		try {
			// No permission has been granted, so the call must throw before any id is returned.
			dataShare.getStoreId();
			fail("SecurityException expected");
		} catch (SecurityException expected) {
		}
	}

	@Test
	public void storeIdAndChannelReachTheCallingApp() throws Exception {
		shadowOf(app).grantPermissions(DataShare.STORE_INFO_PERMISSION);
		// Both values are written after the bind, so the service reads RMSettings when called, not
		// at bind time.
		RMSettings.getInstance(app).setSetting("storeId", "store-42");
		RMSettings.getInstance(app).setSetting("channel", "B2C");

		assertEquals("store-42", dataShare.getStoreId());
		assertEquals("B2C", dataShare.getChannelName());
	}

	@Test
	public void appNotInstalledFromTheContentIsRefused() throws Exception {
		shadowOf(app).grantPermissions(DataShare.STORE_INFO_PERMISSION);
		// The permission is granted but the content record is removed, so the refusal here comes
		// from the missing record alone.
		ApkInfoStore.getInstance(app).clearSetting("content-1");
		try {
			dataShare.getStoreId();
			fail("SecurityException expected");
		} catch (SecurityException expected) {
		}
	}

	@Test
	public void stopAppRequestStopsThatAppThroughDevicePolicy() throws Exception {
		// MainApp's flavour on a device with the vendor enterprise service: its application policy
		// force-stops the installed app
		DevicePolicyFixture.useBackend(app, false);
		PackageInfo other = new PackageInfo();
		other.packageName = "com.example.other";
		shadowOf(app.getPackageManager()).installPackage(other);
		// Only the send-data permission is granted for this call.
		shadowOf(app).grantPermissions(DataShare.SEND_DATA_PERMISSION);
		Bundle data = new Bundle();
		data.putString(DataShare.EXTRAS_PKGNAME, "com.example.other");

		// ACTION_STOP_APP picks the stop request, the extras name the target package, and the
		// result is read from the ActivityManager shadow.
		dataShare.sendData(DataShare.ACTION_STOP_APP, data);

		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		assertTrue(shadowOf(am).isPackageForceStopped("com.example.other"));
	}
}
