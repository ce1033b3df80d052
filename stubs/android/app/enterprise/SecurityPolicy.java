package android.app.enterprise;

/**
 * Stand-in for the security policy of the device vendor's enterprise service (a device service, not
 * available off the device). Powering off and wiping the device are not done by the host;
 * removing the accounts of a type empties that type's account lists.
 */
public class SecurityPolicy {

	private final DeviceAccountPolicy mAccountPolicy;

	SecurityPolicy(DeviceAccountPolicy accountPolicy) {
		mAccountPolicy = accountPolicy;
	}

	public void powerOffDevice() {
	}

	public boolean wipeDevice(int flags) {
		return false;
	}

	public boolean removeAccountsByType(String type) {
		mAccountPolicy.forget(type);
		return true;
	}
}
