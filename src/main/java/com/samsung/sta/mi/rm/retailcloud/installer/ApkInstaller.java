package com.samsung.sta.mi.rm.retailcloud.installer;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.samsung.rcc.utils.FileUtils;
import com.samsung.rccp.RetailContentInfo;
import com.samsung.sta.mi.StaPath;
import com.samsung.sta.mi.storage.content.ApkInfo;
import com.samsung.sta.mi.utils.EdmPolicyUtils;
import com.samsung.sta.mi.utils.Log;
import com.samsung.sta.mi.utils.StaUtils;

import java.io.File;

/**
 * Implementation of {@link IRetailContentInstaller} interface to handle APK content installation.
 */
public class ApkInstaller implements IRetailContentInstaller {

    private static final String LOG_TAG                         = "ApkInstaller";
    /**
     * Each "-f" token sets bit 1 and each "-d" token sets bit 2. isInstalled tests bit 2 directly,
     * so keep these bit values in step.
     */
    private static final String FLAG_FORCE_INSTALL              = "-f";
    private static final String FLAG_DOWNGRADE                  = "-d";

    private final Context       mContext;


    /**
     * Constructor to be used for creating an instance
     *
     * @param context Context object
     */
    public ApkInstaller(Context context) {
        mContext = context;
    }


    /**
     * Returns integer representation of the flags passed in.
     *
     * @param flags the optional flags that you would like to use when installing this apk
     *              eg: "-f -d"
     *
     * @return Integer representation of the flags
     */
    private int getInstallFlags(String flags) {
        // Tokens are split on single spaces, and unknown or empty tokens are ignored. For example,
        // "-f -d" gives 3, "-d" gives 2, and null or "" gives 0.
        Log.d(LOG_TAG, "Apk installation flags - " + flags);
        int iFlags = 0;

        if (flags != null) {
            String fArr[] = flags.split(" ");
            if (fArr == null) {
                fArr = new String[] { flags };
            }
            for (String flag : fArr) {
                if (FLAG_FORCE_INSTALL.equals(flag)) {
                    // force install
                    iFlags |= 1;
                } else if (FLAG_DOWNGRADE.equals(flag)) {
                    // allow downgrade
                    iFlags |= 2;
                }
            }
        }
        return iFlags;
    }


    /**
     * @see IRetailContentInstaller#installContent(RetailContentInfo, File)
     */
    @Override
    public Object installContent(RetailContentInfo info, File file) {
        String installedPkg = null;
        RetailInstallerRecorder recorder = RetailInstallerRecorder.getInstance(mContext);
        ApkInfo apkInfo = recorder.getInstalledApkInfo(info.contentId);
        String pkg = StaUtils.getPackageName(mContext, file);

        if (null != pkg) {
            // For APK content the destination path carries the install flags rather than a file
            // path.
            int iFlags = getInstallFlags(info.destinationPath);
            String uninstallPkg = null;
            // a different package was previously installed for this content
            if (apkInfo != null && !apkInfo.pkgName.equals(pkg)) {
                uninstallPkg = apkInfo.pkgName;
            }
            // the installed package is signed differently from the new apk
            if (uninstallPkg == null) {
                // Signatures are compared only when the package is already installed. Android
                // rejects an update signed with a different key, so the old package must be
                // removed first.
                if (EdmPolicyUtils.isPackageInstalled(mContext, pkg)) {
                    Signature[] oldSign = StaUtils.readSignature(mContext, file);
                    Signature[] newSign = StaUtils.readSignature(mContext, pkg);

                    if (!StaUtils.signatureEquals(oldSign, newSign)) {
                        uninstallPkg = pkg;
                    }
                }
            }
            // The uninstall has to run before installApk. At most one package is removed: either
            // the previously recorded one or the same package with a mismatched signature.
            if (uninstallPkg != null) {
                EdmPolicyUtils.uninstallApp(mContext, uninstallPkg);
            }
            installedPkg = EdmPolicyUtils.installApk(mContext, file.getAbsolutePath(), iFlags);

            // installApk yields null on failure. In that case nothing is recorded and no
            // permission is granted, while any uninstall above has already happened.
            if (installedPkg != null) {
                recorder.onApkInstallation(info, installedPkg);
                EdmPolicyUtils.grantPermission(mContext, installedPkg);
            }
        }
        // The result is null when no package name can be read from the file.
        return installedPkg;
    }


    /**
     * @see IRetailContentInstaller#isInstalled(RetailContentInfo, File)
     */
    @Override
    public boolean isInstalled(RetailContentInfo content, File file) {
        boolean isInstalled = false;
        if (file != null && file.exists()) {
            PackageInfo apkInfo = EdmPolicyUtils.getPackageInfo(mContext, file.getAbsolutePath());
            if (apkInfo != null) {
                PackageInfo pInfo = StaUtils.getPackageInfo(mContext, apkInfo.packageName);
                // For example, an installed version of 5 against an APK version of 5 counts as
                // installed. Installed 6 against 5 counts only without "-d", and installed 4 never
                // counts.
                if (pInfo != null && pInfo.versionCode >= apkInfo.versionCode) {
                    if (pInfo.versionCode > apkInfo.versionCode) {
                        // a newer installed version counts as installed unless a downgrade is requested
                        int iFlags = getInstallFlags(content.destinationPath);
                        if ((iFlags & 2) != 2) {
                            isInstalled = true;
                        }
                    } else {
                        isInstalled = true;
                    }
                }
            }
        }
        return isInstalled;
    }


    /**
     * @see IRetailContentInstaller#uninstallContent(String)
     */
    @Override
    public void uninstallContent(String contentId) {
        RetailInstallerRecorder recorder = RetailInstallerRecorder.getInstance(mContext);
        String packageName = recorder.getApkPackageName(contentId);

        if (packageName != null) {
            Log.i(LOG_TAG, "uninstall :- " + packageName);
            // remove apk
            EdmPolicyUtils.uninstallApp(mContext, packageName);
            // remove apk private data
            FileUtils.delete(StaPath.EXT_DATA_ROOT + File.separator + packageName, false);
            // remove from recorder
            RetailInstallerRecorder.getInstance(mContext).removeInstallationStatus(contentId);

            // revoke the granted permission, if any.
            EdmPolicyUtils.revokePermission(mContext, packageName);
        }
    }


    /**
     * @see IRetailContentInstaller#updateDestPath(RetailContentInfo)
     */
    @Override
    public String updateDestPath(RetailContentInfo info) {
        return info.destinationPath;
    }


    /**
     * @see IRetailContentInstaller#updateInstalledContent(RetailContentInfo, File, RetailContentInfo)
     */
    @Override
    public Object updateInstalledContent(RetailContentInfo newInfo, File file, RetailContentInfo oldInfo) {
        RetailInstallerRecorder recorder = RetailInstallerRecorder.getInstance(mContext);
        ApkInfo apkInfo = recorder.getInstalledApkInfo(newInfo.contentId);

        if (apkInfo != null) {
            // reinstall only when the md5hash differs
            if (newInfo.md5Hash == null || !newInfo.md5Hash.equals(apkInfo.md5hash)) {
                return installContent(newInfo, file);
            }
            return apkInfo.pkgName;
        } else {
            return installContent(newInfo, file);
        }
    }
}
