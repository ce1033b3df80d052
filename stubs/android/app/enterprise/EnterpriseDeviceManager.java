package android.app.enterprise;

import android.app.enterprise.kioskmode.KioskMode;
import android.app.enterprise.multiuser.MultiUserManager;
import android.content.ComponentName;
import android.content.Context;

import com.samsung.sta.host.DeviceServices;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the device vendor's enterprise device manager, the system service
 * "enterprise_policy" (a device service, not available off the device; the host registers it, see
 * com.samsung.sta.host.DeviceServices). A plain device: it keeps what was set so that the getters
 * answer truly, and keeps the platform's active admins in step with its own. It reports the newest SDK level the app knows, and hands
 * out one instance of each policy.
 */
public class EnterpriseDeviceManager {

	public enum EnterpriseSdkVersion {
		ENTERPRISE_SDK_VERSION_NONE, ENTERPRISE_SDK_VERSION_2, ENTERPRISE_SDK_VERSION_2_1,
		ENTERPRISE_SDK_VERSION_2_2, ENTERPRISE_SDK_VERSION_3, ENTERPRISE_SDK_VERSION_4,
		ENTERPRISE_SDK_VERSION_4_0_1, ENTERPRISE_SDK_VERSION_4_1, ENTERPRISE_SDK_VERSION_5,
		ENTERPRISE_SDK_VERSION_5_1, ENTERPRISE_SDK_VERSION_5_2, ENTERPRISE_SDK_VERSION_5_3,
		ENTERPRISE_SDK_VERSION_5_4, ENTERPRISE_SDK_VERSION_5_4_1, ENTERPRISE_SDK_VERSION_5_5
	}

	private final Set<ComponentName> mActiveAdmins = new HashSet<ComponentName>();
	private final Set<String> mRemovableAdminPackages = new HashSet<String>();
	private final String mPackageName;

	private final ApplicationPolicy mApplicationPolicy;
	private final DateTimePolicy mDateTimePolicy;
	private final DeviceAccountPolicy mDeviceAccountPolicy;
	private final DeviceInventory mDeviceInventory = new DeviceInventory();
	private final LocationPolicy mLocationPolicy = new LocationPolicy();
	private final MiscPolicy mMiscPolicy = new MiscPolicy();
	private final RestrictionPolicy mRestrictionPolicy = new RestrictionPolicy();
	private final SecurityPolicy mSecurityPolicy;
	private final VpnPolicy mVpnPolicy = new VpnPolicy();
	private final WifiPolicy mWifiPolicy = new WifiPolicy();
	/** Handed out by KioskMode.getInstance and MultiUserManager.getInstance. */
	public final KioskMode kioskMode = new KioskMode();
	public final MultiUserManager multiUserManager = new MultiUserManager();

	public EnterpriseDeviceManager(Context context) {
		mPackageName = context.getPackageName();
		mApplicationPolicy = new ApplicationPolicy(context);
		mDateTimePolicy = new DateTimePolicy(context);
		mDeviceAccountPolicy = new DeviceAccountPolicy(context);
		mSecurityPolicy = new SecurityPolicy(mDeviceAccountPolicy);
	}

	public EnterpriseSdkVersion getEnterpriseSdkVer() {
		return EnterpriseSdkVersion.ENTERPRISE_SDK_VERSION_5_5;
	}

	public synchronized boolean isAdminActive(ComponentName admin) {
		return mActiveAdmins.contains(admin);
	}

	public synchronized void setActiveAdmin(ComponentName admin, boolean refreshing) {
		mActiveAdmins.add(admin);
		DeviceServices.setPlatformAdminActive(admin, true);
	}

	public synchronized void removeActiveAdmin(ComponentName admin) {
		mActiveAdmins.remove(admin);
		DeviceServices.setPlatformAdminActive(admin, false);
	}

	/** Whether this app's admin may be removed by the user. */
	public synchronized boolean getAdminRemovable() {
		return mRemovableAdminPackages.contains(mPackageName);
	}

	public synchronized boolean setAdminRemovable(boolean removable) {
		return setAdminRemovable(removable, mPackageName);
	}

	public synchronized boolean setAdminRemovable(boolean removable, String packageName) {
		if (removable) {
			mRemovableAdminPackages.add(packageName);
		} else {
			mRemovableAdminPackages.remove(packageName);
		}
		return true;
	}

	/**
	 * The body is empty, so nothing restarts here; on a device this call reboots it.
	 */
	public void reboot(String reason) {
	}

	public ApplicationPolicy getApplicationPolicy() {
		return mApplicationPolicy;
	}

	public DateTimePolicy getDateTimePolicy() {
		return mDateTimePolicy;
	}

	public DeviceAccountPolicy getDeviceAccountPolicy() {
		return mDeviceAccountPolicy;
	}

	public DeviceInventory getDeviceInventory() {
		return mDeviceInventory;
	}

	public LocationPolicy getLocationPolicy() {
		return mLocationPolicy;
	}

	public MiscPolicy getMiscPolicy() {
		return mMiscPolicy;
	}

	public RestrictionPolicy getRestrictionPolicy() {
		return mRestrictionPolicy;
	}

	public SecurityPolicy getSecurityPolicy() {
		return mSecurityPolicy;
	}

	public VpnPolicy getVpnPolicy() {
		return mVpnPolicy;
	}

	public WifiPolicy getWifiPolicy() {
		return mWifiPolicy;
	}
}
