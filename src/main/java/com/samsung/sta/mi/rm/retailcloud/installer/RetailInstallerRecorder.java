/*
 * Keeps per-content installation records in three persistent stores keyed by content id: general
 * content records, APK records, and lists of extracted zip paths. Installers call the
 * on…Installation methods after a successful install to write a record. They call the query
 * methods to look up paths, package names and MIME types, or to decide whether content counts as
 * installed, and removeInstallationStatus to drop every record for an id. One process-wide
 * instance, created from the application context, shares the three stores; getInstance is
 * synchronized so concurrent first calls still create only one instance.
 */
package com.samsung.sta.mi.rm.retailcloud.installer;

import android.content.Context;

import com.samsung.rccp.RetailContentInfo;
import com.samsung.sta.mi.storage.content.ApkInfo;
import com.samsung.sta.mi.storage.content.ApkInfoStore;
import com.samsung.sta.mi.storage.content.ContentInfo;
import com.samsung.sta.mi.storage.content.ContentInfoStore;
import com.samsung.sta.mi.storage.content.ZipContentStore;
import com.samsung.sta.mi.storage.content.ZipContents;
import com.samsung.sta.mi.utils.Log;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class RetailInstallerRecorder
{
    private static final String LOG_TAG = "RetailInstallerRecorder";
    /**
     * Created lazily by getInstance; every later call returns this same object.
     */
    private static RetailInstallerRecorder gObj = null;

    private final Context mContext;
    
    private ContentInfoStore mContentStore;
    private ZipContentStore mZipContentStore;
    private ApkInfoStore    mApkStore;

    private RetailInstallerRecorder(Context context)
    {
        mContext = context;
        mContentStore = ContentInfoStore.getInstance(mContext);
        mZipContentStore = ZipContentStore.getInstance(mContext);
        mApkStore = ApkInfoStore.getInstance(mContext);
    }

    public synchronized static RetailInstallerRecorder getInstance(Context context)
    {
        // Only the first caller's context is used, reduced to the application context so the
        // long-lived instance holds no shorter-lived context; contexts passed in later calls are
        // ignored.
        if (gObj == null) gObj = new RetailInstallerRecorder(context.getApplicationContext());

        return gObj;
    }
    
    /**
     * Return Package name of an Apk file
     */
    public String getApkPackageName(String appId) {
        // A null result means no APK record exists for this id, which callers must tell apart from
        // a recorded package name.
        ApkInfo info = mApkStore.getSetting(appId);
        if (info == null) {
            return null;
        }
        
        return info.pkgName;
    }
    
    /**
     * Get destination path of the content
     */
    public String getContentDestinationPath(String appId) {
        ContentInfo info = mContentStore.getSetting(appId);
        if (info == null) {
            return null;
        }
        
        return info.destinationPath;
    }
    
    public ApkInfo getInstalledApkInfo(String appId) {
        return mApkStore.getSetting(appId);
    }
    
    public ApkInfo[] getInstalledApkInfo()
    {
        ApkInfo[] pkgInfo;
        Set<String> pkgIds = mApkStore.getSettings();
        int i = 0;
        
        // The array is sized from the id set and filled in that set's iteration order, not in
        // installation order.
        pkgInfo = new ApkInfo[pkgIds.size()];
        
        for (String pkg : pkgIds) {
            pkgInfo[i] = mApkStore.getSetting(pkg);
            i++;
        }
        return pkgInfo;
    }
    
    /**
     * Retrieve ContentInfo of the content using appId
     */
    public ContentInfo getInstalledContentInfo(String appId)
    {
        return mContentStore.getSetting(appId);
    }
    
    /**
     * Returns the ContentInfo array of the installed contents
     */
    public ContentInfo[] getInstalledContentInfo()
    {
        ContentInfo[] contentInfo;
        Set<String> contentIds = mContentStore.getSettings();
        int i = 0;
        
        contentInfo = new ContentInfo[contentIds.size()];
        
        for (String id : contentIds) {
            contentInfo[i] = mContentStore.getSetting(id);
            i++;
        }
        
        return contentInfo;
    }
    
    /**
     * Return all the installed contentIds
     * @return Set of contentIds if any otherwise empty Set
     */
    public Set<String> getInstalledContents()
    {
        // This is the union of content ids and APK ids; an id present in both stores appears once
        // because the result is a set.
        Set<String> contents = new HashSet<String>();
        
        contents.addAll(mContentStore.getSettings());
        contents.addAll(mApkStore.getSettings());
        
        return contents;
    }

    public Set<String> getInstalledPkgName()
    {
        Set<String> appIds;
        Set<String> pkgName = new HashSet<String>();
        
        appIds = mApkStore.getSettings();
        
        for (String appId : appIds) {
            ApkInfo apkInfo = (ApkInfo)mApkStore.getSetting(appId);
            pkgName.add(apkInfo.pkgName);
        }
        return pkgName;
    }
    
    public String getMimeType(String contentId)
    {
        // The APK store is checked first, so an id recorded as both APK and zip reports the APK
        // type; an id in neither store gets "*".
        String mimeType = "*";
        
        if (mApkStore.getSettings().contains(contentId)) {
            mimeType = "application/vnd.android.package-archive";
        }
        else if (mZipContentStore.getSettings().contains(contentId)) {
            mimeType = "application/zip";
        }
        
        return mimeType;
    }
    
    /**
     * Return contents of the Zip file if zip file is installed
     * @return array of destination path if zip file is installed
     *         otherwise null
     */
    public String[] getZipContents(String appId)
    {
        // Returns null for ids never recorded through onZipContentInstallation.
        ZipContents zipFileStatus = mZipContentStore.getSetting(appId);
        
        if (zipFileStatus == null) {
            return null;
        }
        
        return zipFileStatus.destinationPath;
    }

    public boolean isInstalled(RetailContentInfo contentInfo, boolean checkInstallLoc)
    {
        // Either kind of record counts as installed, but only content records are validated
        // further below; an APK-only record stays installed.
        boolean installed = mApkStore.hasSetting(contentInfo.contentId) 
            || mContentStore.hasSetting(contentInfo.contentId);
        
        if (installed) {
            ContentInfo prevContentInfo = mContentStore.getSetting(contentInfo.contentId);
            if (prevContentInfo != null) {
                String oldDestPath = contentInfo.destinationPath;
                // The "{$extract}" suffix is cut off because ZipContentInstaller records the path
                // without it. For example, "/a/b/{$extract}" compares as "/a/b/".
                if (contentInfo.destinationPath.endsWith("{$extract}")) {
                    oldDestPath = contentInfo.destinationPath.substring(0, contentInfo.destinationPath.indexOf("{$extract}"));
                }

                if (prevContentInfo.destinationPath.equals(oldDestPath)) {
                    // With checkInstallLoc false, the stored record alone is trusted; with true,
                    // the recorded path must also still exist on disk.
                    if (checkInstallLoc
                            && !(new File(prevContentInfo.destinationPath).exists())) {
                        installed = false;
                        Log.i(LOG_TAG,
                                String.format("Installed %s content is missing", prevContentInfo.destinationPath));
                    }
                } else {
                    // A changed destination reports not installed so the caller installs again at
                    // the new location.
                    installed = false;
                    Log.i(LOG_TAG, String.format("Content install location changed; old: %s ; new: %s",
                                    prevContentInfo.destinationPath, oldDestPath));
                }
            }
        }

        return installed;
    }

    public ApkInfo onApkInstallation(RetailContentInfo contentInfo, String pkgName)
    {
        // The record is keyed by contentId, while appId is stored as a separate field.
        ApkInfo info = new ApkInfo(contentInfo.contentId);
        
        info.appId = contentInfo.appId;
        info.pkgName = pkgName;
        // versionCode and signature are fixed at 0 and null here rather than read from the
        // installed package.
        info.versionCode = 0;
        info.signature = null;

        info.md5hash = contentInfo.md5Hash;
        
        // Any earlier APK record for the same contentId is overwritten.
        mApkStore.setSetting(contentInfo.contentId, info);
        
        return info;
    }

    public ContentInfo onNativeContentInstallation(RetailContentInfo contentInfo)
    {
        ContentInfo info = new ContentInfo(contentInfo.contentId);
        
        info.appId = contentInfo.appId;
        info.contentName = contentInfo.contentName;
        // The numeric version is stored as text.
        info.version = String.valueOf(contentInfo.version);
        info.destinationPath = contentInfo.destinationPath;
        info.md5hash = contentInfo.md5Hash;
        
        mContentStore.setSetting(contentInfo.contentId, info);

        return info;
    }

    public ZipContents onZipContentInstallation(RetailContentInfo contentInfo, String[] destinationPath)
    {
        ZipContents info = new ZipContents(contentInfo.contentId);
        
        // The array is stored exactly as given; uninstall later deletes each of these paths one by
        // one.
        info.destinationPath = destinationPath;
        
        mZipContentStore.setSetting(contentInfo.contentId, info);
        
        return info;
    }

    public void removeInstallationStatus(RetailContentInfo contentInfo) {
        removeInstallationStatus(contentInfo.contentId);
    }

    public void removeInstallationStatus(String contentId)
    {
        // All three stores are cleared, so the id stops showing as installed whichever kind of
        // record was written.
        mContentStore.clearSetting(contentId);
        mApkStore.clearSetting(contentId);
        mZipContentStore.clearSetting(contentId);
    }
}
