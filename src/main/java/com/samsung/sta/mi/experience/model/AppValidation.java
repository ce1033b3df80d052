/*
 * Gson-mapped requirement that an app be installed with at least a given version name and version
 * code. validate looks up the package, checks the name and then the code, and stores a readable
 * reason in message for the first check that fails.
 */
package com.samsung.sta.mi.experience.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.samsung.sta.mi.utils.Log;

public class AppValidation {
    private static final String LOG_TAG = "AppValidation";
    @SerializedName("packageName")
    @Expose
    public String packageName;

    @SerializedName("appVersion")
    @Expose
    public String appVersion;

    @SerializedName("versionCode")
    @Expose
    public int    versionCode;

    /**
     * Set by validate on failure and not cleared on success, so it holds the reason from the most
     * recent failed check.
     */
    public String message;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (packageName != null) sb.append("packageName: " + packageName);
        if (appVersion != null) sb.append("appVersion: " + appVersion);
        sb.append("versionCode: " + versionCode);
        return sb.toString();
    }

    /**
     * A missing package, an older version name, and a lower version code are checked in that
     * order. Only the first failure reaches message.
     */
    public boolean validate(Context context) {
        boolean status = false;
        try {
            // Throws NameNotFoundException when the package is not installed, which is handled by
            // the catch below.
            PackageInfo pi = context.getPackageManager()
                    .getPackageInfo(packageName, 0);
            if (pi != null) {
                status = true;
                // app installed now check app_version
                if (appVersion != null) {
                    // Version names are compared part by part, numerically where parts are numbers.
                    if (compareVersionNames(pi.versionName, appVersion) < 0) {
                        message = String.format("%s\nversion required(%s) has(%s)",
                                packageName,
                                appVersion,
                                pi.versionName);
                        status = false;
                    }
                }
                // The version code is checked only when the name check passed; with the default
                // versionCode of 0, any installed code of 0 or more passes.
                if (status) {
                    // app_version is fine
                    // now check for version-code
                    status = (pi.versionCode >= versionCode);
                    if (!status) {
                        message = String.format("%s\nversion_code required(%d) has(%d)",
                                packageName,
                                versionCode,
                                pi.versionCode);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // app with this package-name is not installed
            message = packageName + " not found";
            Log.e(LOG_TAG, message);
            status = false;
        }
        return status;
    }

    /**
     * Splits both names on dots and pads the shorter one with "0". Each pair of parts is compared
     * as a long when both parse, and as a string otherwise; the first difference decides. For
     * example, "1.10" vs "1.9" compares 10 to 9 and gives a positive result, "2" vs "2.0" gives 0,
     * and "1.2a" vs "1.10" compares the strings "2a" and "10" and gives a positive result.
     */
    private static int compareVersionNames(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String sa = i < pa.length ? pa[i] : "0";
            String sb = i < pb.length ? pb[i] : "0";
            int c;
            try {
                c = Long.compare(Long.parseLong(sa), Long.parseLong(sb));
            } catch (NumberFormatException e) {
                c = sa.compareTo(sb);
            }
            if (c != 0) return c;
        }
        return 0;
    }
}
