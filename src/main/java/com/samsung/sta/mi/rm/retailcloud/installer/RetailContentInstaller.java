package com.samsung.sta.mi.rm.retailcloud.installer;

import android.content.Context;

import com.samsung.rccp.RetailContentInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * This class is intent to support installation of retail content using {@link RetailContentInfo}
 */
public class RetailContentInstaller implements IRetailContentInstaller, Constants {

    /**
     * This is a single shared instance holding the application context, not the caller's.
     */
    private static RetailContentInstaller   gObj            = null;

    private final Context   mContext;
    private final Map<String, IRetailContentInstaller> mInstaller;


    /**
     * Constructor to be used for creating an instance
     *
     * @param context Context object
     */
    private RetailContentInstaller (Context context) {
        mContext = context;
        mInstaller = new HashMap<String, IRetailContentInstaller>();

        NativeContentInstaller nativeInstaller = new NativeContentInstaller(mContext);
        ApkInstaller apkInstaller = new ApkInstaller(mContext);
        ConfigInstaller configInstaller = new ConfigInstaller(mContext);

        mInstaller.put(MIME_TYPE_DEFAULT, nativeInstaller);
        mInstaller.put(MIME_TYPE_APK, apkInstaller);            // explicit implementation for Apks
        mInstaller.put(MIME_TYPE_CONFIG, configInstaller);
        mInstaller.put(MIME_TYPE_JSON, configInstaller);
        mInstaller.put(MIME_TYPE_XML, configInstaller);
        mInstaller.put(MIME_TYPE_ZIP, configInstaller);
        mInstaller.put(MIME_TYPE_XZIP, configInstaller);
        mInstaller.put(MIME_TYPE_GZIP, configInstaller);

    }


    /**
     * Returns the appropriate content installer, based content information
     *
     * @param content Content Information
     */
    private IRetailContentInstaller getInstaller(RetailContentInfo content) {
        return getInstaller(content.mimeType);
    }


    /**
     * Returns the appropriate content installer, based mimeType string
     *
     * @param mimeType mime type
     */
    private IRetailContentInstaller getInstaller(String mimeType) {
        // A null MIME type resolves to the native installer.
        IRetailContentInstaller installer = mInstaller.get(MIME_TYPE_DEFAULT);

        if ((mimeType != null)) {
            if (mInstaller.containsKey(mimeType)) {
                installer = mInstaller.get(mimeType);
            } else {
                // check for wildcard mime type
                String type = mimeType.substring(0, mimeType.lastIndexOf('/') + 1);
                type = type + "*";

                if (mInstaller.containsKey(type)) {
                    installer = mInstaller.get(type);
                }
            }
        }
        return installer;
    }


    /**
     * Creates new instance of this class if gObj is null, returns gObj.
     *
     * This function should always be called to get the gObj object
     *
     * @param context Context object
     *
     * @return RetailContentInstaller object
     */
    public static synchronized RetailContentInstaller getInstance(Context context) {
        if (gObj == null) {
            gObj = new RetailContentInstaller(context.getApplicationContext());
        }
        return gObj;
    }


    /**
     * @see IRetailContentInstaller#installContent(RetailContentInfo, File)
     */
    @Override
    public synchronized Object installContent(RetailContentInfo content, File file) {
        Object result = null;

        // Missing content or a missing file returns null, not false.
        if (content != null && file != null && file.exists()) {
            IRetailContentInstaller installer = getInstaller(content);
            result = installer.installContent(content, file);
        }
        return result;
    }


    /**
     * @see IRetailContentInstaller#isInstalled(RetailContentInfo, File)
     */
    @Override
    public boolean isInstalled(RetailContentInfo content, File file) {
        IRetailContentInstaller installer = getInstaller(content);
        return installer.isInstalled(content, file);
    }


    /**
     * @see IRetailContentInstaller#uninstallContent(String)
     */
    @Override
    public synchronized void uninstallContent(String contentId) {
        if (contentId != null) {
            RetailInstallerRecorder recorder = RetailInstallerRecorder.getInstance(mContext);
            // Only the id is known here, so the recorded MIME type chooses the installer.
            String mimeType = recorder.getMimeType(contentId);
            IRetailContentInstaller installer = getInstaller(mimeType);
            installer.uninstallContent(contentId);
        }
    }


    /**
     * @see IRetailContentInstaller#updateDestPath(RetailContentInfo)
     */
    @Override
    public String updateDestPath(RetailContentInfo info) {
        IRetailContentInstaller installer = getInstaller(info);
        return installer.updateDestPath(info);
    }


    /**
     * @see IRetailContentInstaller#updateInstalledContent(RetailContentInfo, File, RetailContentInfo)
     */
    @Override
    public Object updateInstalledContent(RetailContentInfo newInfo, File file, RetailContentInfo oldInfo) {
        Object result = null;
        IRetailContentInstaller installer1 = getInstaller(newInfo);
        IRetailContentInstaller installer2 = getInstaller(oldInfo);

        // Installers are compared by identity. Since ConfigInstaller serves the JSON, XML and zip
        // types, switching among those counts as the same installer.
        if (installer1 != installer2) {
            // uninstall the old content first
            uninstallContent(oldInfo.contentId);
            result = installContent(newInfo, file);
        } else {
            result = installer1.updateInstalledContent(newInfo, file, oldInfo);
        }
        return result;
    }
}
