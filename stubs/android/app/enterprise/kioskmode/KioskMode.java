package android.app.enterprise.kioskmode;

import android.app.enterprise.EnterpriseDeviceManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the kiosk-mode policy of the device vendor's enterprise service (a device service,
 * not available off the device). The one instance belongs to the "enterprise_policy" service; it
 * keeps the modes and the blocked hardware keys that were set, and does nothing else.
 */
public class KioskMode {

	private boolean mAirCommandModeAllowed = true;
	private boolean mAirViewModeAllowed = true;
	private boolean mTaskManagerAllowed = true;
	private boolean mMultiWindowModeAllowed = true;
	private final Set<Integer> mBlockedKeys = new HashSet<Integer>();

	public static KioskMode getInstance(Context context) {
		return ((EnterpriseDeviceManager) context.getSystemService("enterprise_policy")).kioskMode;
	}

	public synchronized boolean allowAirCommandMode(boolean allow) {
		mAirCommandModeAllowed = allow;
		return true;
	}

	public synchronized boolean isAirCommandModeAllowed() {
		return mAirCommandModeAllowed;
	}

	public synchronized boolean allowAirViewMode(boolean allow) {
		mAirViewModeAllowed = allow;
		return true;
	}

	public synchronized boolean isAirViewModeAllowed() {
		return mAirViewModeAllowed;
	}

	public synchronized boolean allowTaskManager(boolean allow) {
		mTaskManagerAllowed = allow;
		return true;
	}

	public synchronized boolean isTaskManagerAllowed() {
		return mTaskManagerAllowed;
	}

	public synchronized boolean allowMultiWindowMode(boolean allow) {
		mMultiWindowModeAllowed = allow;
		return true;
	}

	public synchronized boolean isMultiWindowModeAllowed() {
		return mMultiWindowModeAllowed;
	}

	/**
	 * Returns the key codes whose state was applied.
	 */
	public synchronized List<Integer> allowHardwareKeys(List<Integer> keyCodes, boolean allow) {
		for (Integer keyCode : keyCodes) {
			if (allow) {
				mBlockedKeys.remove(keyCode);
			} else {
				mBlockedKeys.add(keyCode);
			}
		}
		return new ArrayList<Integer>(keyCodes);
	}

	public synchronized boolean isHardwareKeyAllowed(int keyCode) {
		return !mBlockedKeys.contains(keyCode);
	}

	public boolean wipeRecentTasks() {
		return true;
	}
}
