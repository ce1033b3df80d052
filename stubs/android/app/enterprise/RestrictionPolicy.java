package android.app.enterprise;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the restriction policy of the device vendor's enterprise service (a device service,
 * not available off the device). Every restriction starts allowed; it keeps what was set and counts
 * the writes (read by tests through the public field), and does nothing else.
 */
public class RestrictionPolicy {

	private final Map<String, Boolean> mAllowed = new HashMap<String, Boolean>();
	public int writeCount = 0;

	private synchronized boolean get(String restriction) {
		Boolean allowed = mAllowed.get(restriction);
		return allowed == null || allowed;
	}

	/**
	 * Each setter only records the value and counts the write; unlike the device service, no
	 * restriction takes effect, so after allowPowerOff(false) the device can still be powered off.
	 */
	private synchronized boolean set(String restriction, boolean allow) {
		mAllowed.put(restriction, allow);
		writeCount++;
		return true;
	}

	public boolean isAirplaneModeAllowed() {
		return get("airplaneMode");
	}

	public boolean allowAirplaneMode(boolean allow) {
		return set("airplaneMode", allow);
	}

	public boolean isDeveloperModeAllowed() {
		return get("developerMode");
	}

	public boolean allowDeveloperMode(boolean allow) {
		return set("developerMode", allow);
	}

	public boolean isFactoryResetAllowed() {
		return get("factoryReset");
	}

	public boolean allowFactoryReset(boolean allow) {
		return set("factoryReset", allow);
	}

	public boolean isPowerOffAllowed() {
		return get("powerOff");
	}

	public boolean allowPowerOff(boolean allow) {
		return set("powerOff", allow);
	}

	public boolean isSVoiceAllowed() {
		return get("sVoice");
	}

	public boolean allowSVoice(boolean allow) {
		return set("sVoice", allow);
	}

	public boolean isShareListAllowed() {
		return get("shareList");
	}

	public boolean allowShareList(boolean allow) {
		return set("shareList", allow);
	}

	public boolean isSmartClipModeAllowed() {
		return get("smartClipMode");
	}

	public boolean allowSmartClipMode(boolean allow) {
		return set("smartClipMode", allow);
	}

	public boolean isStatusBarExpansionAllowed() {
		return get("statusBarExpansion");
	}

	public boolean allowStatusBarExpansion(boolean allow) {
		return set("statusBarExpansion", allow);
	}

	public boolean isHeadphoneEnabled(boolean showMsg) {
		return get("headphone");
	}

	public boolean setHeadphoneState(boolean enable) {
		return set("headphone", enable);
	}

	public boolean isHomeKeyEnabled() {
		return get("homeKey");
	}

	public boolean setHomeKeyState(boolean enable) {
		return set("homeKey", enable);
	}
}
