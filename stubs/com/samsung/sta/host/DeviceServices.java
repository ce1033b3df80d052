package com.samsung.sta.host;

import android.app.ActivityThread;
import android.app.SystemServiceRegistry;
import android.app.enterprise.EnterpriseDeviceManager;

import java.lang.reflect.Field;

/**
 * The host's part for the device services the app looks up by name (Robolectric is this app's
 * host): it registers the stand-ins in the platform's service registry, so that every Context's
 * getSystemService answers them, as the device's system server does at boot. It must run before
 * the Application is created; under Robolectric the test class path's
 * TestEnvironmentLifecyclePlugin (DeviceServicesPlugin) calls install() at the start of every test
 * environment, for the tests and for a start command run on Robolectric alike. Each install()
 * starts a fresh device: the stand-in is created on its first lookup and kept for the run.
 * Registered: "enterprise_policy" (android.app.enterprise.EnterpriseDeviceManager).
 */
public final class DeviceServices {

	public static final String ENTERPRISE_POLICY = "enterprise_policy";

	private DeviceServices() {
	}

	public static synchronized void install() {
		try {
			// The registry accepts new services only while it is initializing.
			Field initializing = SystemServiceRegistry.class.getDeclaredField("sInitializing");
			initializing.setAccessible(true);
			initializing.setBoolean(null, true);
			try {
				SystemServiceRegistry.registerStaticService(ENTERPRISE_POLICY, EnterpriseDeviceManager.class,
						() -> new EnterpriseDeviceManager(ActivityThread.currentApplication()));
			} finally {
				initializing.setBoolean(null, false);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("cannot register the device services", e);
		}
	}
}
