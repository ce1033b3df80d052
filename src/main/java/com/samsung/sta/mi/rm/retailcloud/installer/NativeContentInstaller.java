/*
 * Installs plain files by copying the download to info.destinationPath and recording the result in
 * the RetailInstallerRecorder singleton, which installContent and uninstallContent share. md5
 * checks decide when an existing file can stay: a copy is skipped if the target already has the
 * expected hash, and a previously installed file is removed only if it still matches its recorded
 * hash. After a successful install, top-level content is handed to the media scanner and child
 * content (with a parentId) is announced to its owning app. Uninstall looks up the recorded info,
 * deletes the file, notifies the app and drops the record.
 */
package com.samsung.sta.mi.rm.retailcloud.installer;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.samsung.rcc.utils.FileUtils;
import com.samsung.rccp.RetailContentInfo;
import com.samsung.sta.mi.StaPath;
import com.samsung.sta.mi.storage.content.ContentInfo;
import com.samsung.sta.mi.utils.EdmPolicyUtils;
import com.samsung.sta.mi.utils.Log;
import com.samsung.sta.mi.utils.StaUtils;

import java.io.File;

/**
 * Implementation of {@link IRetailContentInstaller} interface to handle native content installation.
 */
public class NativeContentInstaller implements IRetailContentInstaller {

    private static final String LOG_TAG         = "NativeContentInstaller";

    /**
     * Protected so that subclasses can reach the recorder and system services through the same
     * context.
     */
    protected Context           mContext;

    /**
     * Constructor to be used for creating an instance
     *
     * @param context Context object
     */
    public NativeContentInstaller(Context context) {
        mContext = context;
    }


    //================================================================================
    // Private methods
    //================================================================================
    /**
     * Interface to {@link StaUtils#scanMedia(Context, String)}
     */
    private void scanMedia(String path) {
        StaUtils.scanMedia(mContext, path);
    }


    /**
     * Deletes the file if available and return the status.
     * A file with a known md5 is deleted only when the md5 comparison result equals isMatch.
     */
    protected boolean deleteFile(String path, String oldMd5, boolean isMatch) {
        // Directories and files without a known md5 are always deleted. A file with a known md5 is
        // deleted only when (hash equals oldMd5) matches isMatch. isMatch true removes an
        // unchanged old file; isMatch false removes a target that differs from the new content.
        boolean isDeleted = false;
        File file = new File(path);

        if (file.isDirectory()) {
            FileUtils.delete(path, false);
            isDeleted = true;
        } else if (oldMd5 != null) {
            String existingMd5 = FileUtils.calcMd5Hash(file);
            // Example with isMatch false: oldMd5 "ABC" and existing hash "abc" compare equal, true
            // != false, so the file is kept and false is returned.
            if (isMatch == oldMd5.equalsIgnoreCase(existingMd5)) {
                FileUtils.delete(path, false);
                isDeleted = true;
            }
        } else {
            FileUtils.delete(path, false);
            isDeleted = true;
        }
        return isDeleted;
    }




    //================================================================================
    // IRetailContentInstaller interface methods
    //================================================================================
    /**
     * @see IRetailContentInstaller#installContent(RetailContentInfo, File)
     */
    @Override
    public Object installContent(RetailContentInfo info, File file) {
        boolean isInstalled = false;

        // Missing input reports false without touching the recorder or the file system.
        if (info == null || info.destinationPath == null || file == null || !file.exists()) {
            return isInstalled;
        }

        File localFile = new File(info.destinationPath);
        RetailInstallerRecorder recorder = RetailInstallerRecorder.getInstance(mContext);
        ContentInfo contentInfo = recorder.getInstalledContentInfo(info.contentId);

        // If different file is already installed for the same content, remove the old file
        if (contentInfo != null && contentInfo.destinationPath != null && !info.destinationPath.equals(contentInfo.destinationPath)) {
            // The old file is removed only if its hash still equals the recorded one, so a file
            // changed since its install survives.
            deleteFile(contentInfo.destinationPath, contentInfo.md5hash, true);
        }

        // if the content is already available on the system with the same md5, then no need to copy
        if (localFile.exists() && !deleteFile(info.destinationPath, info.md5Hash, false)) {
            isInstalled = true;
            Log.d(LOG_TAG, "No need to copy; File already copied - " + info.destinationPath);
        } else {
            int dirMode = 0;
            int fileMode = 0;
            // Top-level content is copied with modes 0. Child content gets read and execute for
            // all on the file, and its directories are also writable by all unless they are under
            // the default install path.
            if (info.parentId != null) {
                fileMode = FileUtils.FLAG_READ_ALL | FileUtils.FLAG_EXECUTE_ALL;
                if (info.destinationPath.startsWith(StaPath.DEFAULT_INSTALL_PATH)) {
                    dirMode = FileUtils.FLAG_READ_ALL | FileUtils.FLAG_EXECUTE_ALL;
                } else {
                    dirMode = FileUtils.FLAG_READ_ALL | FileUtils.FLAG_WRITE_ALL | FileUtils.FLAG_EXECUTE_ALL;
                }
            }
            // A failed copy deletes whatever reached localFile, so no partial file stays for a
            // later md5 check.
            isInstalled = FileUtils.copyFile(file, localFile, fileMode, dirMode);
            if (!isInstalled) {
                // File copy is failed, just remove it if exists.
                FileUtils.delete(localFile, true);
            }
        }

        if (isInstalled) {
            // The recorder's returned ContentInfo carries the appId and path that sendBroadcast
            // needs.
            contentInfo = recorder.onNativeContentInstallation(info);

            if (info.parentId == null) {
                scanMedia(info.destinationPath);
            } else {
                sendBroadcast(contentInfo, false);
            }
        }
        return isInstalled;
    }


    /**
     * @see IRetailContentInstaller#isInstalled(RetailContentInfo, File)
     */
    @Override
    public boolean isInstalled(RetailContentInfo info, File file) {
        // Starts true, so an existing file counts as installed whenever info has no md5 to
        // compare.
        boolean isInstalled = true;
        File existingFile = new File(info.destinationPath);

        if (existingFile.exists()) {
            String existingMd5 = FileUtils.calcMd5Hash(existingFile);
            if (info.md5Hash != null && !info.md5Hash.equalsIgnoreCase(existingMd5)) {
                isInstalled = false;
                Log.i(LOG_TAG, String.format("Content is installed but md5 mismatch [installed: %s ; content: %s]", existingMd5, info.md5Hash));
            }
        } else {
            isInstalled = false;
            Log.i(LOG_TAG, String.format("Installed %s content is missing", info.destinationPath));
        }
        return isInstalled;
    }


    /**
     * Notifies the owning app, if installed, that the content file was updated or deleted.
     *
     * @param contentInfo the content info
     */
    protected void sendBroadcast(ContentInfo contentInfo, boolean isDeleted) {
        // Returns without sending when there is no owning app, no path, or the app is not
        // installed.
        if ((contentInfo == null) || (contentInfo.appId == null) || (contentInfo.destinationPath == null)) {
            return;
        }
        else if (EdmPolicyUtils.isPackageInstalled(mContext, contentInfo.appId) == false) {
            return;
        }

        // The path is rewritten from the mirror location to the external storage directory before
        // being sent to the app.
        String filename = contentInfo.destinationPath.replace(StaPath.MIRROR_PATH, Environment.getExternalStorageDirectory().getAbsolutePath());
        Intent intent = new Intent(Constants.ACTION_NOTIFY_PARTNER);
        intent.putExtra(Constants.EXTRA_FILENAME, filename);
        intent.putExtra(Constants.EXTRA_DELETED, isDeleted);

        // Restricting the intent to appId delivers it only to the content's owning package.
        intent.setPackage(contentInfo.appId);

        Log.i(LOG_TAG, "sendBroadcast - " + intent.toString());
        mContext.sendBroadcast(intent);
    }


    /**
     * @see IRetailContentInstaller#uninstallContent(String)
     */
    @Override
    public void uninstallContent(String contentId) {
        RetailInstallerRecorder recorder = RetailInstallerRecorder.getInstance(mContext);
        ContentInfo contentInfo = recorder.getInstalledContentInfo(contentId);

        if (contentInfo != null) {
            Log.i(LOG_TAG, "uninstall :- " + contentInfo.contentName);

            if (contentInfo.destinationPath != null) {
                // strip the extraction marker from the path
                if (contentInfo.destinationPath.endsWith("{$extract}")) {
                    contentInfo.destinationPath = contentInfo.destinationPath.substring(0, contentInfo.destinationPath.indexOf("{$extract}"));
                }

                File file = new File(contentInfo.destinationPath);
                if (!file.isDirectory()) {
                    String md5Hash = FileUtils.calcMd5Hash(file);
                    // A file whose hash differs from the recorded one is kept and only logged; the
                    // record is still removed below.
                    if (md5Hash.equalsIgnoreCase(contentInfo.md5hash)) {
                        FileUtils.delete(contentInfo.destinationPath, true);
                    } else {
                        Log.d(LOG_TAG, String.format("Md5Hash mismatched for %s - ignore file\nExpecting:%s\nActual:%s",
                                contentInfo.destinationPath, contentInfo.md5hash, md5Hash));
                    }
                } else {
                    FileUtils.delete(contentInfo.destinationPath, false);
                }
            }
            if (contentInfo.appId != null) {
                sendBroadcast(contentInfo, true);
            }
            // Runs whether or not the file was deleted, so a kept file is no longer tracked.
            recorder.removeInstallationStatus(contentId);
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
        // A full reinstall is safe here because installContent skips the copy when the target
        // already has the new md5.
        return installContent(newInfo, file);
    }

}
