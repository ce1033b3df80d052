package com.samsung.sta.mi.rm.retailcloud.installer;

import com.samsung.rccp.RetailContentInfo;

import java.io.File;

/**
 * All content installer should implements {@link IRetailContentInstaller} interface
 */
public interface IRetailContentInstaller {


    /**
     * Install the content based on content info
     *
     * @param info Retail content info which is to be used for installation
     * @param file Downloaded file which is to be used for installation
     *
     * @return handle to or status of the installed content
     */
    public Object installContent(RetailContentInfo info, File file);


    /**
     * Returns the installed status of content with content info passed in
     *
     * @param info Existing retail content info
     * @param file Existing downloaded file (optional)
     *
     * @return true indicates content is installed, false otherwise
     */
    public boolean isInstalled(RetailContentInfo info, File file);


    /**
     * uninstall previously installed content
     *
     * @param contentId the retail content id which is to be uninstalled
     */
    public void uninstallContent(String contentId);


    /**
     * updates the installation path for the content based on the content info
     *
     * @param info the content info
     */
    public String updateDestPath(RetailContentInfo info);


    /**
     * updates the previously installed content based on old and new content information
     *
     * @param newInfo New content information
     * @param file Downloaded file
     * @param oldInfo Old content information
     *
     * @return
     *   - apk - apk pkgId
     *   - other content - installation status
     */
    public Object updateInstalledContent(RetailContentInfo newInfo, File file, RetailContentInfo oldInfo);

}
