package android.app.enterprise;

import android.os.Build;

/**
 * Stand-in for the device inventory of the device vendor's enterprise service (a device service,
 * not available off the device): it answers from the platform's build information.
 */
public class DeviceInventory {

	public String getDevicePlatform() {
		return "Android " + Build.VERSION.RELEASE;
	}

	@SuppressWarnings("deprecation")
	public String getSerialNumber() {
		return Build.SERIAL;
	}
}
