package com.samsung.sta.mi.utils;

import android.content.Context;

import com.samsung.sta.mi.AppSettings;
import com.samsung.sta.mi.BuildConfig;
import com.samsung.sta.mi.dpm.AndroidDeviceManager;
import com.samsung.sta.mi.mdm.AsyncAdminActivationTask;
import com.samsung.sta.mi.mdm.SEADeviceManager;
import com.samsung.sta.mi.shell.ShellProxy;
import com.samsung.sta.mi.storage.RMSettings;
import com.samsung.sta.mi.storage.store.AccountInfoStore;
import com.samsung.sta.mi.storage.store.AppInfoStore;
import com.samsung.sta.mi.storage.store.DBStore;

import org.robolectric.util.ReflectionHelpers;

/**
 * Test set-up for device policy: the process-wide singletons are dropped (Robolectric keeps
 * static state between tests, but each test has a new device and database), and the build
 * flavour picks the backend, as MainApp does.
 */
public final class DevicePolicyFixture {

	private DevicePolicyFixture() {
	}

	/**
	 * Drops the singletons and sets a build config whose usesDpm picks the backend; false gives
	 * SEADeviceManager, as EdmPolicyUtilsTest checks.
	 */
	public static void useBackend(Context context, boolean usesDpm) {
		for (Class<?> c : new Class<?>[] { AndroidDeviceManager.class, SEADeviceManager.class, AsyncAdminActivationTask.class,
				ShellProxy.class, DBStore.class, AppInfoStore.class, AccountInfoStore.class, RMSettings.class }) {
			// Every listed class must have a static gObj, or setStaticField fails.
			ReflectionHelpers.setStaticField(c, "gObj", null);
		}
		// dm is dropped too, so the backend is chosen again under the new BuildConfig set below.
		ReflectionHelpers.setStaticField(DmPolicyUtils.class, "dm", null);
		AppSettings.getInstance().setBuildConfig(new BuildConfig(context, "", false, false, false, false,
				true, true, true, "", usesDpm, null));
	}
}
