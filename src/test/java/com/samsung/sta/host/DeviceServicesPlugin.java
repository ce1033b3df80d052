package com.samsung.sta.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.admin.DevicePolicyManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Registered in META-INF/services: Robolectric calls it as each test environment is set up, before
 * the Application is created, and it installs the stand-in device services, with Robolectric's
 * DevicePolicyManager as the platform's side of their admins.
 */
public class DeviceServicesPlugin implements TestEnvironmentLifecyclePlugin {

	@Override
	public void onSetupApplicationState() {
		// Runs for each test environment before the Application exists, so the services are
		// already in place while it is created.
		DeviceServices.install((admin, active) -> {
			// The Application is looked up when an admin changes, not at install time, because at
			// install time it has not been created yet.
			DevicePolicyManager dpm = RuntimeEnvironment.getApplication().getSystemService(DevicePolicyManager.class);
			if (active) {
				// The platform has no public call that activates an admin, so Robolectric's shadow
				// does it. Removal uses the real API.
				shadowOf(dpm).setActiveAdmin(admin);
			} else {
				dpm.removeActiveAdmin(admin);
			}
		});
	}
}
