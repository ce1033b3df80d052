/*
 * Rewrites the destination of known configuration files to fixed paths under the app's canonical
 * files directory, then leaves installing and checking to the superclass. The public
 * updateDestPath first matches the content name against the known file names, and only if that
 * fails tries the current destination path as a file name, overwriting info.destinationPath on a
 * match. installContent and isInstalled call it before doing anything else, so the superclass
 * always sees the rewritten path. Top-level experience content that is the app content zip goes to
 * handleZipContent instead of the superclass install.
 */
package com.samsung.sta.mi.rm.retailcloud.installer;

import android.content.Context;

import com.samsung.rcc.utils.FileUtils;
import com.samsung.rccp.RetailContentInfo;

import java.io.File;

/**
 * Implementation of {@link IRetailContentInstaller} interface to handle config or zip file installation.
 */
public class ConfigInstaller extends ZipContentInstaller {

    /**
     * Canonical path of the app's files directory, computed once in the constructor; every
     * configuration destination is built from it.
     */
    private String  filesDir = null;

    /**
     * Constructor to be used for creating an instance
     *
     * @param context Context object
     */
    public ConfigInstaller(Context context) {
        super(context);
        // Runs after super(context) because mContext is assigned by the superclass constructor.
        filesDir = FileUtils.getCanonicalPath(mContext.getFilesDir());
    }


    //================================================================================
    // Private methods
    //================================================================================
    /**
     * Updates the destination path for filename passed in
     *
     * @return false if the filename is not a known configuration file, true otherwise
     */
    private boolean updateDestPath(RetailContentInfo info, String filename) {
        // Starts true so that a null filename reports success without touching destinationPath;
        // the caller then skips its destination-path fallback.
        boolean isUpdate = true;

        if (filename != null) {
            if (Constants.APP_CONTENT_ZIP.equals(filename)) {
                // The zip maps to a directory, while each other file maps to a file of the same
                // name inside its directory, e.g. "launcher.json" becomes
                // filesDir/launcher/launcher.json.
                info.destinationPath = filesDir + File.separator + Constants.APP_CONTENT_DIR;
            } else if (Constants.LAUNCHER_CONFIG.equals(filename)) {
                info.destinationPath = filesDir + File.separator + Constants.LAUNCHER_DIR + File.separator + Constants.LAUNCHER_CONFIG;
            } else if (Constants.KIDSMODE_CONFIG.equals(filename)) {
                info.destinationPath = filesDir + File.separator + Constants.KIDSMODE_DIR + File.separator + Constants.KIDSMODE_CONFIG;
            } else if (Constants.RETAILMODE_CONFIG.equals(filename)) {
                info.destinationPath = filesDir + File.separator + Constants.STA_DIR + File.separator + Constants.RETAILMODE_CONFIG;
            } else if (Constants.EXPERIENCE_VALIDATION.equals(filename)) {
                info.destinationPath = filesDir + File.separator + Constants.STA_DIR + File.separator + Constants.EXPERIENCE_VALIDATION;
            } else if (Constants.DEVICE_CARRIER_MAP.equals(filename)) {
                info.destinationPath = filesDir + File.separator + Constants.STA_DIR + File.separator + Constants.DEVICE_CARRIER_MAP;
            } else if (Constants.SERVER_CONFIG.equals(filename)) {
                info.destinationPath = filesDir + File.separator + Constants.STA_DIR + File.separator + Constants.SERVER_CONFIG;
            } else {
                // Unknown names leave destinationPath unchanged and return false, which makes the
                // public overload retry with destinationPath as the name.
                isUpdate = false;
            }
        }
        return isUpdate;
    }




    //================================================================================
    // IRetailContentInstaller interface methods
    //================================================================================
    /**
     * @see IRetailContentInstaller#installContent(RetailContentInfo, File)
     */
    @Override
    public Object installContent(RetailContentInfo info, File file) {
        boolean isZip = false;

        // only top-level experience content is checked for the app content zip
        if (info.experienceId != null && info.parentId == null) {
            // Saved before updateDestPath overwrites it, so a zip named only by its destination
            // path, e.g. destinationPath "appcontent.zip" with another contentName, is still
            // recognised.
            String originalDestPath = info.destinationPath;
            updateDestPath(info);
            if (Constants.APP_CONTENT_ZIP.equals(info.contentName) || Constants.APP_CONTENT_ZIP.equals(originalDestPath)) {
                isZip = true;
                handleZipContent(info, file);
            }
        }
        // The zip path reports true once handleZipContent has run; all other content reports the
        // superclass result as a Boolean.
        return (!isZip) ? (Boolean) super.installContent(info, file) : isZip;
    }


    /**
     * @see IRetailContentInstaller#isInstalled(RetailContentInfo, File)
     */
    @Override
    public boolean isInstalled(RetailContentInfo info, File file) {
        // The path must be rewritten first, otherwise the superclass would check the raw
        // destination from the content info.
        updateDestPath(info);
        return super.isInstalled(info, file);
    }


    /**
     * @see IRetailContentInstaller#updateDestPath(RetailContentInfo)
     */
    @Override
    public String updateDestPath(RetailContentInfo info) {
        // Example: contentName "x.json" with destinationPath "server.cfg" fails the first match
        // and then resolves to filesDir/sta/server.cfg.
        if (!updateDestPath(info, info.contentName)) {
            updateDestPath(info, info.destinationPath);
        }
        return super.updateDestPath(info);
    }


    /**
     * @see IRetailContentInstaller#updateInstalledContent(RetailContentInfo, File, RetailContentInfo)
     */
    @Override
    public Object updateInstalledContent(RetailContentInfo newInfo, File file, RetailContentInfo oldInfo) {
        // Delegates unchanged, so updated content does not pass through the destination rewrite
        // done here.
        return super.updateInstalledContent(newInfo, file, oldInfo);
    }
}
