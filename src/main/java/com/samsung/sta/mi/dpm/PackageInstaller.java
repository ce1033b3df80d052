/*
 * Installs and deletes packages through hidden PackageManager methods found by reflection, turning
 * their asynchronous callbacks into blocking calls. Each operation creates an observer and invokes
 * the method. It then waits on the observer's monitor until the callback marks it finished, and
 * reports success only when the return code equals 1. Lookup failures, invocation errors and other
 * exceptions all make the operation return false.
 */
package com.samsung.sta.mi.dpm;

import android.content.Context;
import android.content.pm.IPackageDeleteObserver;
import android.content.pm.IPackageInstallObserver;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.samsung.sta.mi.utils.Log;
import com.samsung.sta.mi.utils.ReflectionUtils;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Helper to install/delete applications on the device silently.
 */
public class PackageInstaller {

    private static final String LOG_TAG = "PackageInstaller";
    private final Context mContext;
    private final PackageManager pm;

    /**
     * Return code both callbacks report on success.
     */
    public static final int INSTALL_SUCCEEDED = 1;
    public static final int DELETE_SUCCEEDED = 1;

    /**
     * Combined in installPackage to replace an existing package, install to internal storage and
     * permit a lower version.
     */
    public static final int INSTALL_ALLOW_DOWNGRADE = 0x00000080;
    public static final int INSTALL_REPLACE_EXISTING = 0x00000002;
    public static final int INSTALL_INTERNAL = 0x00000010;

    PackageInstaller(Context context) {
        mContext = context;
        pm = mContext.getPackageManager();
    }

    /**
     * Blocks the calling thread until the delete callback arrives. There is no timeout, and an
     * interrupt does not end the wait.
     */
    boolean deletePackage(String packageName) {

        boolean success = false;
        PackageDeleteObserver deleteObserver = new PackageDeleteObserver();
        Class<?>[] parameterTypes = new Class[] { String.class, IPackageDeleteObserver.class,
                int.class };

        try {
            Method deletePackage = ReflectionUtils.getMethod(pm, "deletePackage", parameterTypes);
            if (deletePackage != null) {

                try {
                    // Zero requests no delete flags.
                    deletePackage.invoke(pm, packageName, deleteObserver, 0);

                    // The finished flag is checked in a loop under the observer's lock, so a
                    // callback that lands before the wait begins is not missed and spurious
                    // wakeups are absorbed.
                    synchronized (deleteObserver) {
                        while (!deleteObserver.finished) {
                            try {
                                deleteObserver.wait();
                            } catch (InterruptedException ex) {
                            }
                        }

                        if (deleteObserver.result != DELETE_SUCCEEDED) {
                            Log.i(LOG_TAG, "Failed to deletePackage: " + packageName);
                        } else {
                            success = true;
                        }
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "Exception: " + e);
        }

        return success;
    }

    boolean installPackage(String packagePath) {

        boolean success = false;
        PackageInstallObserver installObserver = new PackageInstallObserver();
        Class<?>[] parameters = new Class[] { Uri.class, IPackageInstallObserver.class, int.class,
                String.class };

        try {
            Method installPackage = ReflectionUtils.getMethod(pm, "installPackage", parameters);
            if (installPackage != null) {

                try {
                    // The package is passed as a file URI built from the path, and the trailing
                    // installer-name argument is null.
                    installPackage.invoke(pm, Uri.fromFile(new File(packagePath)), installObserver,
                            INSTALL_REPLACE_EXISTING | INSTALL_INTERNAL | INSTALL_ALLOW_DOWNGRADE, null);

                    // Same wait pattern as deletePackage: loop on finished under the observer's
                    // lock, with no timeout.
                    synchronized (installObserver) {
                        while (!installObserver.finished) {
                            try {
                                installObserver.wait();
                            } catch (InterruptedException ex) {
                            }
                        }

                        if (installObserver.result != INSTALL_SUCCEEDED) {
                            Log.i(LOG_TAG, "Failed to installPackage" + packagePath);
                        } else {
                            success = true;
                        }
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "Exception: " + e);
        }

        return success;
    }

    /**
     * Callback target for deletion. Its fields are written in the callback and read by
     * deletePackage, both under this object's monitor.
     */
    class PackageDeleteObserver extends IPackageDeleteObserver.Stub {

        boolean finished;
        int result;

        @Override
        public void packageDeleted(String packageName, int returnCode) {

            synchronized (this) {
                finished = true;
                result = returnCode;
                notifyAll();
            }
        }
    }

    /**
     * Callback target for installation. It is synchronized the same way as the delete observer,
     * and notifyAll wakes the waiting installPackage call.
     */
    class PackageInstallObserver extends IPackageInstallObserver.Stub {

        boolean finished;
        int result;
        String pkgName = null;

        @Override
        public void packageInstalled(String packageName, int returnCode) {

            synchronized (this) {
                finished = true;
                pkgName = packageName;
                result = returnCode;
                notifyAll();
            }
        }
    }

}
