package android.app.enterprise;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Wi-Fi policy of the device vendor's enterprise service (a device service, not
 * available off the device): it keeps the SSID black and white lists (read by tests through the
 * public fields), whether the SSID restriction is active, and whether Wi-Fi state changes are
 * allowed.
 */
public class WifiPolicy {

	public final List<String> ssidBlackList = new ArrayList<String>();
	public final List<String> ssidWhiteList = new ArrayList<String>();
	private boolean mSsidRestrictionActive = false;
	private boolean mWifiStateChangeAllowed = true;

	public synchronized boolean addWifiSsidsToBlackList(List<String> ssids) {
		ssidBlackList.addAll(ssids);
		return true;
	}

	public synchronized boolean addWifiSsidsToWhiteList(List<String> ssids) {
		ssidWhiteList.addAll(ssids);
		return true;
	}

	public synchronized boolean clearWifiSsidsFromBlackList() {
		ssidBlackList.clear();
		return true;
	}

	public synchronized boolean clearWifiSsidsFromWhiteList() {
		ssidWhiteList.clear();
		return true;
	}

	public synchronized boolean activateWifiSsidRestriction(boolean activate) {
		mSsidRestrictionActive = activate;
		return true;
	}

	public synchronized boolean isWifiSsidRestrictionActive() {
		return mSsidRestrictionActive;
	}

	public synchronized boolean isWifiStateChangeAllowed() {
		return mWifiStateChangeAllowed;
	}

	public synchronized boolean setWifiStateChangeAllowed(boolean allow) {
		mWifiStateChangeAllowed = allow;
		return true;
	}
}
