/*
 * Activates and deactivates this app's device-admin component through the enterprise device
 * manager. It also removes other admins together with their packages, and uninstalls or disables
 * apps through the application policy. Activation collects the other active admins that share this
 * app's uid and hands them to a shared asynchronous task that holds this object as its callback.
 * onAdminActivation then forwards a status flag to the activity given to activate. The appState
 * field ties these paths together: deactivation runs only from IDLE, and activation work is
 * skipped while the state is ACTIVATING. The fields deviceAdmin, edm, appPolicy and mContext are
 * inherited, not declared here.
 */
package com.samsung.sta.mi.mdm;

import android.app.Activity;
import android.app.admin.DeviceAdminInfo;
import android.app.admin.DevicePolicyManager;
import android.app.enterprise.EnterpriseDeviceManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.SQLException;

import com.samsung.sta.mi.dm.InvisibleActivity;
import com.samsung.sta.mi.utils.Log;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class SEADeviceManager extends MobileDeviceManager
        implements IAdminNotification
{
    private static final String LOG_TAG = "SEADeviceManager";
    /**
     * Created lazily by getInstance and never cleared, so every caller shares one manager and one
     * appState.
     */
    private static SEADeviceManager gObj = null;

    private final static int IDLE               = 0;
    private final static int ACTIVATING         = 1;
    private final static int DEACTIVATING       = 2;

    private int appState = IDLE;
    /**
     * Set by activate(Activity) and used once by onAdminActivation, which then clears it so a
     * later result is not sent to the same activity again.
     */
    private Activity resultActivity = null;

    /**
     * Fallback for deactivate when the platform no longer lists the admin as active: it deletes
     * the ADMIN_INFO rows whose adminUid matches getAdminUid(). Returns true only if at least one
     * row was deleted; a missing database, zero matches or any exception gives false.
     */
    private boolean forceSelfRemoval() {
        boolean deleted = false;

        try {
            EnterpriseDBAdapter db = EnterpriseDBAdapter.getDBAdapterInstance(mContext);

            if (db.checkDataBase()) {
                db.openDataBase();
                int rc_ = db.deleteRecordInDB("ADMIN_INFO",
                            "adminUid=?", new String[]{String.valueOf(getAdminUid())});
                Log.i(LOG_TAG, rc_ +" rows deleted from admin table");
                db.close();

                if (rc_ > 0)
                    deleted = true;
            }
        } catch (SQLException sqle) {
            Log.e(LOG_TAG, "SQLException: " +sqle.getMessage());
        } catch (Exception e) {
            Log.e(LOG_TAG, "Exception: " +e.getMessage());
        }

        return deleted;
    }

    /**
     * Resolves the component as a broadcast receiver with its meta-data and builds DeviceAdminInfo
     * from the first match. Returns null when that meta-data fails to parse (XML or IO error), and
     * throws IllegalArgumentException when no receiver matches.
     */
    private DeviceAdminInfo getAdminInfo(ComponentName admin) throws IllegalArgumentException {
        Intent intent = new Intent();
        intent.setComponent(admin);

        PackageManager pm = mContext.getPackageManager();
        List<ResolveInfo> avList = pm.queryBroadcastReceivers(intent, PackageManager.GET_META_DATA);

        if (avList != null && avList.size() > 0) {
            try {
                return new DeviceAdminInfo(mContext, avList.get(0));
            } catch (XmlPullParserException e) {
                return null;
            } catch (IOException e) {
                return null;
            }
        }

        throw new IllegalArgumentException("Unknown admin: " +admin);
    }

    /**
     * Lists the active admins whose application uid equals getAdminUid(), leaving out deviceAdmin
     * itself; two other admins installed under the same shared uid would both be returned. An
     * IllegalArgumentException from getAdminInfo is not caught and leaves this method.
     */
    private List<ComponentName> getAdminSharingUid() {
        List<ComponentName> admins = new ArrayList<ComponentName>();
        DevicePolicyManager dpm = (DevicePolicyManager)mContext.getSystemService(Context.DEVICE_POLICY_SERVICE);
        List<ComponentName> activeAdmins = dpm.getActiveAdmins();

        if (activeAdmins != null) {
            int currentUid  = getAdminUid();

            for (ComponentName a : activeAdmins) {
                DeviceAdminInfo adminInfo = getAdminInfo(a);

                if (adminInfo != null && currentUid == adminInfo.getActivityInfo().applicationInfo.uid) {
                    if (!a.equals(deviceAdmin)) {
                        admins.add(a);
                    }
                }
            }
        }

        return admins;
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; it keeps the
     * application context rather than the caller's context, so the singleton does not hold an
     * Activity.
     */
    public static synchronized SEADeviceManager getInstance(Context context) {
        if (gObj == null)
            gObj = new SEADeviceManager(context.getApplicationContext());

        return gObj;
    }

    /**
     * Starts the shared task on the admins that share this app's uid unless appState is
     * ACTIVATING, even when that list is empty. Returns their count, which activate(Activity)
     * ignores.
     */
    private int removeAdminSharingUid() {
        List<ComponentName> admins = getAdminSharingUid();

        if (appState != ACTIVATING) {
            AsyncAdminActivationTask task = AsyncAdminActivationTask.getInstance(mContext);
            task.setCallback(this);
            task.execute(admins.toArray(new ComponentName[admins.size()]));
        }

        return admins.size();
    }

    private SEADeviceManager(Context context) {
        super(context);
        AsyncAdminActivationTask task = AsyncAdminActivationTask.getInstance(mContext);
        task.setCallback(this);
    }

    /**
     * Activate deviceAdmin through the EnterpriseDeviceManager setActiveAdmin method
     * @return true if activated successfully, false otherwise.
     */
    boolean activate() {
        // Returns false when deviceAdmin is null, when it is already active, or when the
        // reflective call fails; returns true only after setActiveAdmin was invoked without an
        // exception.
        boolean activated = true;
        if (deviceAdmin != null) {
            if (edm.isAdminActive(deviceAdmin)) {
                activated = false;
            } else {
                try {
                    // Looked up by name at runtime, so an EnterpriseDeviceManager without this
                    // signature yields NoSuchMethodException and false instead of a link error.
                    Method EnterpriseDeviceManager_setActiveAdmin =
                            EnterpriseDeviceManager.class.getMethod("setActiveAdmin", new Class[]{ComponentName.class, boolean.class});
                    EnterpriseDeviceManager_setActiveAdmin.invoke(edm, deviceAdmin, false);

                    edm.setAdminRemovable(true);

                } catch (NoSuchMethodException e) {
                    Log.e(LOG_TAG, "can not find method (setActiveAdmin", e);
                    activated = false;
                } catch (IllegalArgumentException e) {
                    Log.e(LOG_TAG, "setActiveAdmin parameter is Invalid", e);
                    activated = false;
                } catch (IllegalAccessException e) {
                    Log.e(LOG_TAG, "setActiveAdmin is Protected", e);
                    activated = false;
                } catch (InvocationTargetException e) {
                    // InvocationTargetException wraps any exception thrown inside setActiveAdmin
                    // itself.
                    Log.e(LOG_TAG, "setActiveAdmin is not exist", e);
                    activated = false;
                }
            }
        } else {
            Log.e(LOG_TAG, "DeviceAdmin is set as null");
            activated = false;
        }

        return activated;
    }

    /**
     * Activate deviceAdmin
     * resultActivity is used for getting its result
     */
    @Override
    public boolean activate(Activity resultActivity) {
        // An admin that is already active is only marked removable; otherwise the admins sharing
        // this uid go to the asynchronous task. resultActivity is stored in both cases.
        if (deviceAdmin != null) {
            this.resultActivity = resultActivity;
            if (edm.isAdminActive(deviceAdmin)) {
                edm.setAdminRemovable(true);
            } else {
                removeAdminSharingUid();
            }
        } else {
            Log.e(LOG_TAG, "DeviceAdmin is set as null");
        }
        // Returns false on every path; any result is passed on later by onAdminActivation, not
        // here.
        return false;
    }

    /**
     * Return true if can activate
     */
    @Override
    public boolean canActivate() {
        return appState != ACTIVATING;
    }

    /**
     * Deactivate deviceAdmin
     * @return true if deactivated successfully, false otherwise.
     */
    @Override
    public boolean deactivate() {
        boolean deactivated = true;

        if (deviceAdmin != null) {
            Log.d(LOG_TAG, "deactivate - " +deviceAdmin.flattenToShortString());

            // Runs only from IDLE; while another deactivation or an activation is under way,
            // nothing is done and true is returned. During the run, isDeactivating reports true.
            if (appState == IDLE) {
                appState = DEACTIVATING;

                // Checks the platform DevicePolicyManager rather than edm; an admin no longer
                // active there is cleared from the local ADMIN_INFO table instead.
                if (isAdminActive(deviceAdmin)) {
                    // This branch reports whether the removeActiveAdmin call went through.
                    deactivated = removeAdmin(deviceAdmin);
                } else {
                    deactivated = forceSelfRemoval();
                }

                // Once either branch returns, the state goes back to IDLE, so a false result does
                // not block later calls.
                appState = IDLE;
            }

        } else {
            Log.e(LOG_TAG, "DeviceAdmin is set as null");
            deactivated = false;
        }

        return deactivated;
    }

    /**
     * Asks edm, whereas isAdminActive asks the platform DevicePolicyManager, which is the check
     * deactivate uses.
     */
    public boolean isActive(ComponentName admin) {
        return edm.isAdminActive(admin);
    }

    public boolean isAdminActive(ComponentName admin) {
        DevicePolicyManager dpm = (DevicePolicyManager)mContext.getSystemService(Context.DEVICE_POLICY_SERVICE);
        return dpm.isAdminActive(admin);
    }

    @Override
    public boolean isDeactivating() {
        return appState == DEACTIVATING;
    }

    /**
     * Launches InvisibleActivity for a result (request code 999) from resultActivity, carrying the
     * flag in the ACTIVATION_STATUS extra. Does nothing when no activity is pending; launch
     * failures are only logged, and resultActivity is cleared either way.
     */
    @Override
    public void onAdminActivation(boolean result) {
        if (resultActivity != null) {
            try {
                Intent intent = new Intent(mContext, InvisibleActivity.class);
                intent.putExtra("ACTIVATION_STATUS", result);
                resultActivity.startActivityForResult(intent, 999);
            } catch (Exception e) {
                Log.e(LOG_TAG, "Exception: " +e);
            }

            resultActivity = null;
        }
    }

    /**
     * Marks the admin's package removable first, then invokes removeActiveAdmin reflectively.
     * Returns true once the invoke returns; the caught reflective failures are logged and give
     * false, while other exceptions, such as a null admin, propagate.
     */
    public boolean removeAdmin(ComponentName admin) {
        Log.d(LOG_TAG, "removeAdmin() - " +admin.flattenToShortString());
        edm.setAdminRemovable(true, admin.getPackageName());
        try {
            Method EnterpriseDeviceManager_removeActiveAdmin =
                    EnterpriseDeviceManager.class.getMethod("removeActiveAdmin",new Class[]{ComponentName.class});
            EnterpriseDeviceManager_removeActiveAdmin.invoke(edm, admin);
            return true;
        } catch (NoSuchMethodException e) {
            Log.e(LOG_TAG, "can not find method (removeActiveAdmin", e);
        } catch (IllegalArgumentException e) {
            Log.e(LOG_TAG, "removeActiveAdmin parameter is Invalid", e);
        } catch (IllegalAccessException e) {
            Log.e(LOG_TAG, "removeActiveAdmin is Protected", e);
        } catch (InvocationTargetException e) {
            Log.e(LOG_TAG, "removeActiveAdmin is not exist", e);
        }
        return false;
    }

    /**
     * Removes each admin before uninstalling its package, since Android will not uninstall a
     * package while it is an active device admin. A false result from either call does not stop
     * the loop.
     */
    void removeAdminSharingUid(List<ComponentName> admins) {
        for (ComponentName a : admins) {
            Log.d(LOG_TAG, String.format("%s will be removed", a.flattenToString()));
            removeAdmin(a);
            uninstallApp(a.getPackageName());
        }
    }

    @Override
    public void setAdminActivationState(int state) {
        appState = state;
    }

    @Override
    public boolean uninstallApp(String appPackage) {
        return uninstallApp(appPackage, true);
    }

    /*
     *   return true if application got uninstalled or was not installed
     */
    public boolean uninstallApp(String appPackage, boolean bPermission) {
        // Returns true when the package was uninstalled or was not installed at all. Returns false
        // when uninstallation failed, in which case the app is disabled instead.
        Log.i(LOG_TAG, "uninstall - " +appPackage);
        boolean applicationDisabled = true;

        if (appPolicy.isApplicationInstalled(appPackage)) {
            List<String> pkgList = new ArrayList<String>();
            pkgList.add(appPackage);

            if (bPermission) {
                appPolicy.setApplicationUninstallationEnabled(appPackage);
            }

            appPolicy.removePackagesFromForceStopBlackList(pkgList);
            appPolicy.removePackagesFromClearDataBlackList(pkgList);

            //uninstallApplication with option as useForceDelete=false !!!
            applicationDisabled = appPolicy.uninstallApplication(appPackage, false);

            if (applicationDisabled) {
                Log.i(LOG_TAG, "Application removed :  - " + appPackage);
            } else {
                String[] appPackages = {appPackage};
                appPolicy.setApplicationStateList(appPackages, false);
                Log.i(LOG_TAG, "Application disabled :  - " + appPackage);
            }

        } else {
            Log.i(LOG_TAG, "stillApplicationUninstalled:  - " +appPackage);
            // A package that is not installed still gets installation disabled, and true is
            // returned.
            appPolicy.setApplicationInstallationDisabled(appPackage);
        }

        return applicationDisabled;
    }
}
