/*
 * Shared names for the installer classes: configuration file and directory names that
 * ConfigInstaller joins into fixed paths, MIME types that RetailContentInstaller uses as keys to
 * choose an installer, and the broadcast action and extras that NativeContentInstaller sends to a
 * partner app. RetailContentInstaller implements this interface so it can use the names without
 * qualification. The file names, directories and CONFIGURATION_FILES have to stay in step with the
 * matching branches in ConfigInstaller.updateDestPath.
 */
package com.samsung.sta.mi.rm.retailcloud.installer;

/**
 * Interface containing constants for RetailContentInstaller module
 */
public interface Constants {

    /**
     * Subdirectory of the files directory that holds four of the configuration files: the retail
     * mode, experience validation, device carrier and server files.
     */
    String  STA_DIR                 = "sta";
    String  APP_CONTENT_ZIP         = "appcontent.zip";
    String  APP_CONTENT_DIR         = "appcontent";
    String  LAUNCHER_CONFIG         = "launcher.json";
    String  LAUNCHER_DIR            = "launcher";
    String  KIDSMODE_CONFIG         = "kidsmode.json";
    String  KIDSMODE_DIR            = "kidsmode";
    String  RETAILMODE_CONFIG       = "RetailModeConfig.xml";
    String  EXPERIENCE_VALIDATION   = "ExpValidator.json";
    String  DEVICE_CARRIER_MAP      = "device_carrier.json";
    String  SERVER_CONFIG           = "server.cfg";


    /**
     * Registered as the key for ApkInstaller; config, json, xml, zip, x-zip and x-gzip are
     * registered for ConfigInstaller.
     */
    String MIME_TYPE_APK                = "application/vnd.android.package-archive";
    String MIME_TYPE_IMAGE              = "image/";
    String MIME_TYPE_IMAGE_JPEG         = "image/jpeg";
    String MIME_TYPE_VIDEO              = "video/";
    String MIME_TYPE_VIDEO_MP4          = "video/mp4";
    String MIME_TYPE_AUDIO              = "audio/";
    String MIME_TYPE_AUDIO_MP3          = "audio/mp3";
    String MIME_TYPE_UNKNOWN            = "application/octet-stream";
    String MIME_TYPE_DEFAULT            = "*";
    String MIME_TYPE_CONFIG             = "text/cfg";
    String MIME_TYPE_JSON               = "application/json";
    String MIME_TYPE_XML                = "application/xml";
    String MIME_TYPE_ZIP                = "application/zip";
    String MIME_TYPE_XZIP               = "application/x-zip";
    String MIME_TYPE_GZIP               = "application/x-gzip";
    String MIME_TYPE_DOCX               = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
    String MIME_TYPE_XLSX               = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
    String MIME_TYPE_PPTX               = "application/vnd.openxmlformats-officedocument.presentationml.presentation";

    String ACTION_EVENT_ACTIVE          = "com.samsung.retailcloud.events.ACTIVE";
    String ACTION_EVENT_REFRESHED       = "com.samsung.retailcloud.events.REFRESHED";
    String ACTION_REFRESH_STARTED       = "com.samsung.retailcloud.content.refresh.STARTED";
    String ACTION_REFRESH_COMPLETED     = "com.samsung.retailcloud.content.refresh.COMPLETED";
    String ACTION_SYNC_STARTED          = "com.samsung.retailcloud.content.sync.STARTED";
    String ACTION_SYNC_DOWNLOADING      = "com.samsung.retailcloud.content.sync.DOWNLOADING";
    String ACTION_SYNC_COMPLETED        = "com.samsung.retailcloud.content.sync.COMPLETED";
    String ACTION_SYNC_ABORTED          = "com.samsung.retailcloud.content.sync.ABORTED";
    String ACTION_EXPERIENCE_CHANGED    = "com.samsung.retailcloud.experience.CHANGED";
    /**
     * Sent by NativeContentInstaller only to the content's owning package, carrying EXTRA_FILENAME
     * and EXTRA_DELETED.
     */
    String ACTION_NOTIFY_PARTNER        = "com.samsung.retailcloud.content.UPDATE";

    String EXTRA_DELETED                = "deleted";
    String EXTRA_FILENAME               = "filename";

    /**
     * Holds the same seven names that ConfigInstaller.updateDestPath recognises; a name added here
     * needs a destination branch there too.
     */
    String[] CONFIGURATION_FILES = new String[] {
            Constants.APP_CONTENT_ZIP,
            Constants.LAUNCHER_CONFIG,
            Constants.KIDSMODE_CONFIG,
            Constants.RETAILMODE_CONFIG,
            Constants.EXPERIENCE_VALIDATION,
            Constants.DEVICE_CARRIER_MAP,
            Constants.SERVER_CONFIG
    };
}
