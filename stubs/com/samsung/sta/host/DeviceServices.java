package com.samsung.sta.host;

import android.app.ActivityThread;
import android.app.SystemServiceRegistry;
import android.app.enterprise.EnterpriseDeviceManager;
import android.content.ComponentName;

import java.lang.reflect.Field;

/**
 * The host's part for the device services the app looks up by name (Robolectric is this app's
 * host): it registers the stand-ins in the platform's service registry, so that every Context's
 * getSystemService answers them, as the device's system server does at boot. It must run before
 * the Application is created; under Robolectric the test class path's
 * TestEnvironmentLifecyclePlugin (DeviceServicesPlugin) calls install() at the start of every test
 * environment, for the tests and for a start command run on Robolectric alike. Each install()
 * starts a fresh device: the stand-in is created on its first lookup and kept for the run.
 * Registered: "enterprise_policy" (android.app.enterprise.EnterpriseDeviceManager). The host also
 * hands in the platform's side of the admins the vendor service activates and removes.
 */
public final class DeviceServices {

	public static final String ENTERPRISE_POLICY = "enterprise_policy";

	/**
	 * On a device the vendor service makes its admin active or inactive in the platform's
	 * DevicePolicyManager too, through calls no app can make; the host does that part here.
	 */
	public interface PlatformAdmins {
		void setActive(ComponentName admin, boolean active);
	}

	private static PlatformAdmins platformAdmins;

	private DeviceServices() {
	}

	/** Called by the enterprise stand-in as it activates or removes an admin. */
	public static synchronized void setPlatformAdminActive(ComponentName admin, boolean active) {
		platformAdmins.setActive(admin, active);
	}

	public static synchronized void install(PlatformAdmins admins) {
		platformAdmins = admins;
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
