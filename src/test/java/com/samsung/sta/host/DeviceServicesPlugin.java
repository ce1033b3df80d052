package com.samsung.sta.host;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Registered in META-INF/services: Robolectric calls it as each test environment is set up, before
 * the Application is created, and it installs the stand-in device services.
 */
public class DeviceServicesPlugin implements TestEnvironmentLifecyclePlugin {

	@Override
	public void onSetupApplicationState() {
		DeviceServices.install();
	}
}
