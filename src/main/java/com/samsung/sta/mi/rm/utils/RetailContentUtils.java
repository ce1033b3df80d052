/*
 * Turns one retail content record and its optional local file into a fixed set of display values:
 * a drawable resource id chosen by MIME type or file extension, an icon, a name, a display value
 * and an update flag. The constructor's order is required: getType sets mType, getIcon branches on
 * mType, and for APKs getApkIcon records packageName, which the value choice then reads. A null or
 * nonexistent file counts as missing content: contentFile becomes null, the value is the
 * missing-content placeholder, and the update flag is true without asking ContentManager.
 */
package com.samsung.sta.mi.rm.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.samsung.rccp.RetailContentInfo;
import com.samsung.sta.mi.retailagent.library.R;
import com.samsung.sta.mi.rm.retailcloud.client.ContentManager;
import com.samsung.sta.mi.rm.retailcloud.installer.Constants;

import java.io.File;

public class RetailContentUtils implements Constants {

    private static final String LOG_TAG = "RetailContentUtils";
    /**
     * Shown as mValue whenever the content file is null or does not exist.
     */
    private static final String CONTENT_MISSING = "-- CONTENT MISSING --";

    public final RetailContentInfo contentInfo;
    public final boolean mHasUpdate;
    public final Drawable mIcon;
    public final String contentFile;
    public final String mName;
    public final String mValue;
    public final int mType;

    private final Context mContext;
    private final Resources mResources;

    /**
     * Filled only by getApkIcon while the constructor runs; it stays null for non-APK types or
     * when the archive cannot be read.
     */
    private String packageName = null;

    public RetailContentUtils(Context context, RetailContentInfo contentInfo, File contentFile) {

        boolean isAMissingContent = (contentFile == null || !contentFile.exists());

        // The application context is kept instead of the caller's, and its theme is used for
        // drawables from API 21.
        mContext = context.getApplicationContext();
        this.contentInfo = contentInfo;
        this.contentFile = isAMissingContent ? null : contentFile.getAbsolutePath();
        mResources = mContext.getResources();
        mType = getType();
        mIcon = getIcon();
        mName = this.contentInfo.contentName;
        String value;
        if (!isAMissingContent) {
            // For an APK whose archive was read, the package name wins over destinationPath; for
            // any other type packageName is still null, so destinationPath is used.
            value = packageName != null ? packageName : this.contentInfo.destinationPath;
        } else {
            value = CONTENT_MISSING;
        }
        // A null destinationPath becomes an empty string, so mValue is never null.
        mValue  = value != null ? value : "";
        boolean hasUpdate = true;
        if (this.contentFile !=  null) {
            // Only present files are checked; missing content keeps hasUpdate true.
            hasUpdate = ContentManager.getInstance().hasNewContent(contentInfo);
        }
        mHasUpdate = hasUpdate;
    }

    /**
     * Returns the drawable resource id associated with the content's mime type
     */
    private int getType() {

        // Returned when neither the MIME type nor the extension matches any case below.
        int contentIndicator = R.drawable.unknown;
        String mimeType = contentInfo.mimeType;

        if ("application/vnd.android.package-archive".equals(contentInfo.mimeType)) {
            return R.drawable.apk;
        }

        if ("application/zip".equals(mimeType)
                || "application/x-gzip".equals(mimeType)
                || "application/x-zip".equals(mimeType)) {

            return R.drawable.zip;
        }
        if ("application/xml".equals(mimeType)) {
            return R.drawable.xml;
        }
        if ("application/json".equals(mimeType)) {
            return R.drawable.json;
        }
        if ("application/vnd.openxmlformats-officedocument.wordprocessingml.document".equals(mimeType)) {
            return R.drawable.doc;
        }
        if ("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet".equals(mimeType)) {
            return R.drawable.xls;
        }
        if ("application/vnd.openxmlformats-officedocument.presentationml.presentation".equals(mimeType)) {
            return R.drawable.ppt;
        }
        // mimeType may be null here; the equals checks above tolerate null, but startsWith
        // does not.
        if (mimeType != null && mimeType.startsWith("video/")) {
            return R.drawable.mp4;
        }
        if (mimeType != null && mimeType.startsWith("image/")) {
            return R.drawable.img;
        }
        if (mimeType != null && mimeType.startsWith("audio/")) {
            return R.drawable.mp3;
        }

        /*  Otherwise fall back to the file extension */

        String filePath = contentInfo.destinationPath == null ? contentInfo.contentName : contentInfo.destinationPath;
        // destinationPath is preferred; contentName is used only when it is null.
        if (filePath != null) {
            // The last dot anywhere in the path is used, so /data/v1.2/readme gives .2/readme,
            // which matches nothing and leaves the unknown icon.
            int index = filePath.lastIndexOf(".");
            if (index >= 0) {
                String ext = filePath.substring(index);
                if (ext == null) {
                    return contentIndicator;
                }
                // Comparisons are exact and case-sensitive, so .PDF or .xlsx fall through to the
                // unknown icon.
                if (ext.equals(".txt")) {
                    contentIndicator = R.drawable.txt;
                } else if (ext.equals(".docx") || ext.equals(".doc")) {
                    contentIndicator = R.drawable.doc;
                } else if (ext.equals(".ppt") || ext.equals(".pptx")) {
                    contentIndicator = R.drawable.ppt;
                } else if (ext.equals(".xls")) {
                    contentIndicator = R.drawable.xls;
                } else if (ext.equals(".eml")) {
                    contentIndicator = R.drawable.eml;
                } else if (ext.equals(".hwp")) {
                    contentIndicator = R.drawable.hwp;
                } else if (ext.equals(".pdf")) {
                    contentIndicator = R.drawable.pdf;
                } else if (ext.equals(".snb")) {
                    contentIndicator = R.drawable.snb;
                } else if (ext.equals(".spd")) {
                    contentIndicator = R.drawable.spd;
                } else if (ext.equals(".html")) {
                    contentIndicator = R.drawable.html;
                } else if (ext.equals(".png")) {
                    contentIndicator = R.drawable.img;
                } else if (ext.equals(".cfg")) {
                    contentIndicator = R.drawable.config;
                } else if (ext.equals(".exml")) {
                    contentIndicator = R.drawable.xml;
                } else if (ext.equals(".ejson")) {
                    contentIndicator = R.drawable.json;
                }
            }
        }
        return contentIndicator;
    }

    /**
     * Loads the icon of the APK content file, preferring the icon of the
     * installed package, and records the package name.
     *
     * @return the icon, or null if there is no file or it cannot be parsed.
     */

    private Drawable getApkIcon() {
        // contentFile is null for missing content, so no package lookup happens.
        if (contentFile != null) {
            PackageManager pm = mContext.getPackageManager();
            try {
                // If the archive cannot be parsed this returns null, and the resulting exception
                // reaches the outer handler, which returns null and leaves packageName null.
                PackageInfo packageInfo = pm.getPackageArchiveInfo(contentFile, 0);
                packageName = packageInfo.packageName;
                try {
                    // An installed copy of the same package supplies the icon;
                    // NameNotFoundException means it is not installed, so the archive's own icon
                    // is used.
                    PackageInfo info = pm.getPackageInfo(packageName, 0);
                    return info.applicationInfo.loadIcon(pm);
                } catch (PackageManager.NameNotFoundException e) {
                    return packageInfo.applicationInfo.loadIcon(pm);
                }
            } catch (Exception e) {
                com.samsung.sta.mi.utils.Log.e(LOG_TAG, "PackageParserException-", e);
                return null;
            }
        }
        return null;
    }

    private Drawable getIcon () {

        // An APK whose icon loads returns it directly; a null result falls through to the generic
        // apk drawable.
        if (mType == R.drawable.apk) {
            Drawable icon = getApkIcon();
            if (icon != null) {
                return icon;
            }
        }

        // The single-argument getDrawable is used below API 21, where the themed overload does not
        // exist.
        if (Build.VERSION.SDK_INT < 21) {
            return mResources.getDrawable(mType);
        }

        return mResources.getDrawable(mType, mContext.getTheme());
    }
}
