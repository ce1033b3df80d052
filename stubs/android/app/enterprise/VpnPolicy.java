package android.app.enterprise;

/**
 * Stand-in for the VPN policy of the device vendor's enterprise service (a device service, not
 * available off the device): the host has no VPN profiles.
 */
public class VpnPolicy {

	public String[] getVpnList() {
		return new String[0];
	}

	public boolean deleteProfile(String profileName) {
		return false;
	}
}
