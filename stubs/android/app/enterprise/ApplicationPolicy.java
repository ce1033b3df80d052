package android.app.enterprise;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.sec.enterprise.AppIdentity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the application policy of the device vendor's enterprise service (a device service,
 * not available off the device). It keeps the states and lists that were set, answers which
 * packages are installed from the platform's package manager plus what it installed or removed
 * itself, force-stops apps through the platform's activity manager, and does nothing else.
 */
public class ApplicationPolicy {

	private final PackageManager mPm;
	private final ActivityManager mAm;
	private final Set<String> mDisabled = new HashSet<String>();
	private final Set<String> mInstallationDisabled = new HashSet<String>();
	private final Set<String> mUninstallationDisabled = new HashSet<String>();
	private final Set<String> mInstalled = new HashSet<String>();
	private final Set<String> mRemoved = new HashSet<String>();
	private final Set<ComponentName> mDisabledComponents = new HashSet<ComponentName>();
	private final Set<String> mForceStopBlackList = new LinkedHashSet<String>();
	private final Set<String> mClearDataBlackList = new LinkedHashSet<String>();
	private final Set<String> mDisableUpdateBlackList = new LinkedHashSet<String>();
	private final Set<String> mDisableUpdateWhiteList = new LinkedHashSet<String>();

	ApplicationPolicy(Context context) {
		mPm = context.getPackageManager();
		mAm = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	}

	public synchronized boolean isApplicationInstalled(String packageName) {
		if (mRemoved.contains(packageName)) {
			return false;
		}
		return mInstalled.contains(packageName) || getApplicationUid(packageName) != -1;
	}

	public int getApplicationUid(String packageName) {
		try {
			return mPm.getApplicationInfo(packageName, 0).uid;
		} catch (PackageManager.NameNotFoundException e) {
			return -1;
		}
	}

	/**
	 * Installs the archive's package unless its installation is disabled; an unreadable archive
	 * fails.
	 */
	public synchronized boolean installApplication(String apkPath, boolean installOnSdCard) {
		// Only the package name is recorded; unlike the device service, nothing from the archive
		// is installed, so only this policy's own answers report the package as installed.
		PackageInfo pi = mPm.getPackageArchiveInfo(apkPath, 0);
		if (pi == null || mInstallationDisabled.contains(pi.packageName)) {
			return false;
		}
		mRemoved.remove(pi.packageName);
		mInstalled.add(pi.packageName);
		return true;
	}

	/**
	 * Answers true for an installed package that is not on the update black list, but applies
	 * nothing, where the device service installs the update.
	 */
	public synchronized boolean updateApplication(String apkPath) {
		PackageInfo pi = mPm.getPackageArchiveInfo(apkPath, 0);
		if (pi == null || !isApplicationInstalled(pi.packageName) || mDisableUpdateBlackList.contains(pi.packageName)) {
			return false;
		}
		return true;
	}

	public synchronized boolean uninstallApplication(String packageName, boolean keepData) {
		if (!isApplicationInstalled(packageName) || mUninstallationDisabled.contains(packageName)) {
			return false;
		}
		mInstalled.remove(packageName);
		mRemoved.add(packageName);
		return true;
	}

	public synchronized boolean getApplicationStateEnabled(String packageName) {
		return !mDisabled.contains(packageName);
	}

	/**
	 * Returns the packages whose state was set.
	 */
	public synchronized String[] setApplicationStateList(String[] packageNames, boolean enable) {
		for (String packageName : packageNames) {
			setState(packageName, enable);
		}
		return packageNames;
	}

	public synchronized boolean setDisableApplication(String packageName) {
		return setState(packageName, false);
	}

	public synchronized boolean setEnableApplication(String packageName) {
		return setState(packageName, true);
	}

	private boolean setState(String packageName, boolean enable) {
		if (enable) {
			mDisabled.remove(packageName);
		} else {
			mDisabled.add(packageName);
		}
		return true;
	}

	public synchronized boolean setApplicationComponentState(ComponentName component, boolean enable) {
		if (enable) {
			mDisabledComponents.remove(component);
		} else {
			mDisabledComponents.add(component);
		}
		return true;
	}

	public synchronized void setApplicationInstallationDisabled(String packageName) {
		mInstallationDisabled.add(packageName);
	}

	public synchronized void setApplicationInstallationEnabled(String packageName) {
		mInstallationDisabled.remove(packageName);
	}

	public synchronized boolean getApplicationUninstallationEnabled(String packageName) {
		return !mUninstallationDisabled.contains(packageName);
	}

	public synchronized void setApplicationUninstallationDisabled(String packageName) {
		mUninstallationDisabled.add(packageName);
	}

	public synchronized void setApplicationUninstallationEnabled(String packageName) {
		mUninstallationDisabled.remove(packageName);
	}

	public synchronized boolean addPackagesToForceStopBlackList(List<String> packageNames) {
		mForceStopBlackList.addAll(packageNames);
		return true;
	}

	public synchronized boolean removePackagesFromForceStopBlackList(List<String> packageNames) {
		mForceStopBlackList.removeAll(packageNames);
		return true;
	}

	public synchronized List<String> getPackagesFromForceStopBlackList() {
		return new ArrayList<String>(mForceStopBlackList);
	}

	/**
	 * The parameter list the app uses on this platform (above Android 5.0.1).
	 */
	public synchronized boolean isApplicationForceStopDisabled(String packageName, int userId, String a, String b, String c, boolean showMsg) {
		return mForceStopBlackList.contains(packageName);
	}

	public synchronized boolean addPackagesToClearDataBlackList(List<String> packageNames) {
		mClearDataBlackList.addAll(packageNames);
		return true;
	}

	public synchronized boolean removePackagesFromClearDataBlackList(List<String> packageNames) {
		mClearDataBlackList.removeAll(packageNames);
		return true;
	}

	public synchronized boolean addPackagesToDisableUpdateBlackList(List<String> packageNames) {
		mDisableUpdateBlackList.addAll(packageNames);
		return true;
	}

	public synchronized boolean removePackagesFromDisableUpdateBlackList(List<String> packageNames) {
		mDisableUpdateBlackList.removeAll(packageNames);
		return true;
	}

	public synchronized List<String> getPackagesFromDisableUpdateBlackList() {
		return new ArrayList<String>(mDisableUpdateBlackList);
	}

	public synchronized List<String> getPackagesFromDisableUpdateWhiteList() {
		return new ArrayList<String>(mDisableUpdateWhiteList);
	}

	public synchronized boolean clearDisableUpdateBlackList() {
		mDisableUpdateBlackList.clear();
		return true;
	}

	public synchronized boolean clearDisableUpdateWhiteList() {
		mDisableUpdateWhiteList.clear();
		return true;
	}

	public boolean stopApp(String packageName) {
		if (!isApplicationInstalled(packageName)) {
			return false;
		}
		mAm.forceStopPackage(packageName);
		return true;
	}

	/**
	 * Only reports whether the app counts as installed; the device service clears the app's data,
	 * which this stub leaves in place.
	 */
	public boolean wipeApplicationData(String packageName) {
		return isApplicationInstalled(packageName);
	}

	/**
	 * Grants or revokes the given permissions (null: all of them) of the app; answers 0 for an
	 * installed app, -1 otherwise.
	 */
	public int applyRuntimePermissions(AppIdentity app, List<String> permissions, int state) {
		// The permissions and state are ignored here: nothing is granted or revoked, unlike the
		// device service.
		return isApplicationInstalled(app.getPackageName()) ? 0 : -1;
	}
}
