/*
 * Installs zip archives whose destination path ends in "{$extract}" by extracting them into a
 * directory, and hands every other case to NativeContentInstaller. Installation strips the marker
 * and replaces StaPath.MIRROR_PATH with the external storage directory. It then checks that every
 * entry resolves inside the target, removes any earlier install, and unzips. Records are written
 * through RetailInstallerRecorder only if every extracted path exists. Uninstall deletes the
 * recorded extracted paths, clears the records and prunes empty folders, and defers to the parent
 * when no extracted-path list exists. isInstalled compares the archive's entries with files on
 * disk.
 */
package com.samsung.sta.mi.rm.retailcloud.installer;

import android.content.Context;
import android.os.Environment;

import com.samsung.rcc.utils.FileUtils;
import com.samsung.rcc.utils.ZipUtils;
import com.samsung.rccp.RetailContentInfo;
import com.samsung.sta.mi.StaPath;
import com.samsung.sta.mi.storage.content.ContentInfo;
import com.samsung.sta.mi.utils.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipContentInstaller extends NativeContentInstaller  implements Constants{
    protected static final String LOG_TAG = "ZipContentInstaller";

    public ZipContentInstaller(Context context) {
        super(context);
    }

    /**
     * A missing destination directory means not installed; otherwise the result comes from
     * verifyZipContents alone, and a directory md5 mismatch is only logged.
     */
    private boolean isZipContentInstalled(RetailContentInfo contentInfo, File contentFile, String destPath){
        boolean installed = true;

        File destDir = new File(destPath);

        if (destDir.exists()) {
            installed = verifyZipContents(contentInfo, contentFile, destPath);
            String installedDirMd5 = FileUtils.calcMd5Hash(destDir);
            
            if (!contentInfo.md5Hash.equalsIgnoreCase(installedDirMd5)) {
                Log.i(LOG_TAG, String.format("Content is installed but md5 mismatch [installed: %s ; content: %s]", 
                        installedDirMd5, contentInfo.md5Hash));
            }
        } 
        else {
            installed = false;
            Log.i(LOG_TAG, String.format("Installed %s content is missing", contentInfo.destinationPath));
        }

        return installed;
        
    }

    /**
     * Lists the canonical path each entry would take under destDir without extracting anything,
     * and includes directory entries; closing the ZipInputStream in finally also closes the
     * wrapped file stream.
     */
    public static String[] listZipContents(File zipFile, File destDir)
            throws IOException 
    {
        List<String> files = new ArrayList<String>();

        FileInputStream fileInputStream = new FileInputStream(zipFile);
        ZipInputStream in = new ZipInputStream(new BufferedInputStream(
                fileInputStream));

        try {
            ZipEntry entry;
    
            while ((entry = in.getNextEntry()) != null) {
                
                File zipContent = new File(destDir, entry.getName());
                files.add(FileUtils.getCanonicalPath(zipContent));
            }
        }
        finally {
            in.close();
        }
        return files.toArray(new String[files.size()]);            
    }

    /**
     * Canonical paths resolve ".." and links, so an entry "../x" under "/s/a" becomes "/s/x" and
     * fails the check. The separator-terminated prefix keeps "/s/ab/f" from passing as a child of
     * "/s/a".
     */
    private static boolean entriesStayInside(File zipFile, File destDir) throws IOException {
        String base = destDir.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;

        ZipInputStream in = new ZipInputStream(new BufferedInputStream(
                new FileInputStream(zipFile)));
        try {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                String path = new File(destDir, entry.getName()).getCanonicalPath();
                if (!path.equals(base) && !path.startsWith(prefix)) {
                    Log.e(LOG_TAG, String.format("Zip entry %s is outside %s", entry.getName(), base));
                    return false;
                }
            }
        }
        finally {
            in.close();
        }
        return true;
    }

    /**
     * Uninstalls zip content that was installed using {$extract} option
     * @param appId
     */
    private boolean uninstallZipContent(String appId) {
        RetailInstallerRecorder installerRecorder = RetailInstallerRecorder.getInstance(mContext);
        // Read before removeInstallationStatus clears the record, because its destinationPath is
        // needed afterwards to prune folders.
        ContentInfo contentInfo = installerRecorder.getInstalledContentInfo(appId);
        boolean uninstalled = false;

        String[] destinationPath = installerRecorder.getZipContents(appId);
        if(destinationPath != null){
            // Only an existing extracted-path list counts as uninstalled here; the return value
            // tells uninstallContent whether to fall back to the parent.
            uninstalled = true;

            //Now delete all the content
            for(String path : destinationPath){
                FileUtils.delete(path, true);
            }

            //Remove installation information from database
            RetailInstallerRecorder.getInstance(mContext).removeInstallationStatus(appId);
            
            // Traverse folder hierarchy and delete any empty folder found
            if (contentInfo != null && contentInfo.destinationPath != null) {
                // Uses the same mirror-to-external-storage mapping as installation, so pruning
                // starts at the actual extraction directory.
                String mirrorDir = contentInfo.destinationPath.replace(StaPath.MIRROR_PATH, 
                    Environment.getExternalStorageDirectory().getAbsolutePath());

                com.samsung.sta.mi.utils.FileUtils.deleteEmptyFolders(new File(mirrorDir));
            }
        }
        else if(contentInfo != null && contentInfo.destinationPath != null){
            // Without a path list, only a plain file at the recorded path is deleted, directories
            // are left alone, and false is still returned.
            File destPath = new File(contentInfo.destinationPath);
            if(destPath.exists() && destPath.isFile()){
                destPath.delete();
            }
        }
        
        sendBroadcast(contentInfo, true);
        
        return uninstalled;
    }
    
    private boolean verifyZipContents(RetailContentInfo contentInfo, File contentFile,
            String destPath) {
        String[] zipContents;
        boolean installed = true;

        if (contentInfo == null || destPath == null || contentFile == null) { return false; }

        try {
            if (!contentFile.exists()) return false;
            
            zipContents = listZipContents(contentFile, new File(destPath));
            
            if (zipContents != null) {
                for (String content : zipContents) {
                    File zipContent = new File(content);
                    // The first listed entry missing on disk ends the check with false.
                    if (!zipContent.exists()) {
                        installed = false;
                        break;
                    }
                }
            }
        }
        catch (IOException e) {
            Log.e(LOG_TAG, "IOException : " + e);
        } catch (Exception e) {
            Log.e(LOG_TAG, "Exception : " + e);
        }

        return installed;
    }

    protected void handleZipContent(RetailContentInfo contentInfo, File contentFile) {
        // The record's destinationPath is used as is, without mirror mapping.
        handleZipContent(contentInfo, contentFile, 
                contentInfo.destinationPath);
    }
    
    protected void handleZipContent(RetailContentInfo contentInfo, File contentFile, String destPath) {
        String[] extracted;
        try {
            if ((contentInfo != null) && (contentInfo.destinationPath != null)
                    && (contentFile != null) && contentFile.exists()) {
                // An escaping entry aborts the whole install before the previous content is
                // removed.
                if (!entriesStayInside(contentFile, new File(destPath))) {
                    return;
                }
                RetailInstallerRecorder installHandler =  RetailInstallerRecorder.getInstance(mContext);
                installHandler.getInstalledContentInfo(contentInfo.contentId);
                // Removes the previous install's files and records first, so files from an older
                // archive don't survive alongside the new ones.
                uninstallContent(contentInfo.contentId);
                boolean uncompressed;
                uncompressed = true;
                extracted = ZipUtils.unzip(contentFile, new File(destPath));

                // If unzip returns null or any extracted path is missing, no new records are
                // written, and since the old ones were already cleared, the content then reads as
                // not installed.
                if(extracted != null){
                    for (String entry : extracted) {
                        File file = new File(entry);
                        if (!file.exists()) {
                            uncompressed = false;
                            break;
                        }
                    }
                   
                    if(uncompressed){
                        // The content record keeps contentInfo.destinationPath with the marker
                        // stripped but unmapped, while the zip record holds the real extracted
                        // paths.
                        ContentInfo contentRecord = installHandler.onNativeContentInstallation(contentInfo);
                        installHandler.onZipContentInstallation(contentInfo, extracted);

                        // The install broadcast goes out only for content that has a parentId.
                        if (contentInfo.parentId != null) {
                            sendBroadcast(contentRecord, false);
                        }
                    }
                }
            }
        } catch (IOException e) {
            Log.e(LOG_TAG, "IOException : " + e);
        } catch (Exception e) {
            Log.e(LOG_TAG, "Exception : " + e);
        }
    }

    @Override
    public Object installContent(RetailContentInfo contentInfo, File contentFile) {
        boolean success = false;

        // These three MIME types are treated as archives.
        if ("application/zip".equals(contentInfo.mimeType)
                || "application/x-zip".equals(contentInfo.mimeType)
                || "application/x-gzip".equals(contentInfo.mimeType)) {

            if (contentInfo.destinationPath.endsWith("{$extract}")) {
                String oldDestPath = contentInfo.destinationPath;
                oldDestPath = oldDestPath.substring(0, oldDestPath.indexOf("{$extract}"));

                // Rewrites the caller's contentInfo so the stripped path is the one recorded and
                // checked by setFlags.
                contentInfo.destinationPath = oldDestPath;
                String destPath = contentInfo.destinationPath.replace(StaPath.MIRROR_PATH, 
                        Environment.getExternalStorageDirectory().getAbsolutePath());
                handleZipContent(contentInfo, contentFile, destPath);
                setFlags(contentInfo, destPath);
                // Set whatever handleZipContent did, so the parent installer never runs for
                // "{$extract}" archives.
                success = true;
            } else {
                // An archive without the marker first loses any earlier extracted install, then
                // falls through to the parent to be installed as a single file.
                uninstallContent(contentInfo.contentId);
            }
        }

        // The parent's Object result is cast to Boolean here.
        success = success ? success : (Boolean) super.installContent(contentInfo, contentFile);

        return success;
    }

    @Override
    public boolean isInstalled(RetailContentInfo contentInfo, File contentFile) {
        boolean installed = false;
        boolean processed = false;

        if ("application/zip".equals(contentInfo.mimeType)
                || "application/x-zip".equals(contentInfo.mimeType)
                || "application/x-gzip".equals(contentInfo.mimeType)) {

            if (contentInfo.destinationPath.endsWith("{$extract}")) {
                processed = true;

                String oldDestPath = contentInfo.destinationPath;
                oldDestPath = oldDestPath.substring(0, oldDestPath.indexOf("{$extract}"));
                String destPath = oldDestPath.replace(StaPath.MIRROR_PATH, 
                        Environment.getExternalStorageDirectory().getAbsolutePath());
                installed = isZipContentInstalled(contentInfo, contentFile, destPath);
            }
        }

        // Only "{$extract}" archives are judged here; all other content is judged by the parent.
        installed = processed ? installed : super.isInstalled(contentInfo, contentFile);

        return installed;
    }

    @Override
    protected void sendBroadcast(ContentInfo contentInfo, boolean uninstalled) {
        super.sendBroadcast(contentInfo, uninstalled);
    }

    protected void setFlags(RetailContentInfo contentInfo, String destPath) {
            // Both flags stay 0 unless parentId is set.
            int readFlag = 0;
            int clearFlag = 0;

            /*
             * Set execute permission on all the folders
             */
           
            if (contentInfo.parentId != null)  {
                readFlag = FileUtils.FLAG_READ_ALL | FileUtils.FLAG_EXECUTE_ALL;
                
                // Outside StaPath.DEFAULT_INSTALL_PATH the clear mask adds write to read and
                // execute; the last argument applies the flags recursively under destPath.
                if (!contentInfo.destinationPath.startsWith(StaPath.DEFAULT_INSTALL_PATH)) {
                    clearFlag = FileUtils.FLAG_READ_ALL | FileUtils.FLAG_WRITE_ALL
                            | FileUtils.FLAG_EXECUTE_ALL;
                } else {
                    clearFlag = FileUtils.FLAG_READ_ALL | FileUtils.FLAG_EXECUTE_ALL;
                }
            }

            FileUtils.setFlags(new File(destPath), readFlag, clearFlag, true);
    }
    
    @Override
    public void uninstallContent(String appId) {
        // The zip path goes first; the parent uninstall runs only when no extracted-path list was
        // recorded.
        boolean uninstalled = uninstallZipContent(appId);

        if (!uninstalled) {
            super.uninstallContent(appId);
        }
    }
    
    @Override
    public Object updateInstalledContent(RetailContentInfo newContentInfo, File newContentFile, RetailContentInfo oldContentInfo) {
        // An update is a plain reinstall: oldContentInfo is ignored, and earlier content is
        // removed by the uninstall inside the install path.
        return installContent(newContentInfo, newContentFile);
    }
}
