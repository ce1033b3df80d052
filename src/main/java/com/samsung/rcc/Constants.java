/*
 * Groups shared values: placeholder tokens written as {$name} for path variables, HTTP status
 * codes, numeric client identifiers, and module error codes built on a common base.
 */
package com.samsung.rcc;

/**
 * Defines constants for the module
 */
public class Constants {

    // Environment Variables
    public static final String ENV_VAR_APP_FILES        = "{$app-files}";
    public static final String ENV_VAR_DATA_ROOT        = "{$ext-data-root}";
    public static final String ENV_VAR_APP_ROOT         = "{$app-root}";
    public static final String ENV_VAR_SDCARD_ROOT      = "{$ext-root}";
    public static final String ENV_VAR_DEFAULT_FOLDER   = "{$default-folder}";
    public static final String ENV_VAR_CONTENT_DEFAULT  = "{$content-default}";
    public static final String ENV_VAR_CONTENT_ROOT     = "{$retailcontent}";
    public static final String ENV_VAR_MEDIA_ROOT       = "{$retailmedia}";
    public static final String ENV_VAR_EXP_FILES        = "{$exp-files}";
    public static final String ENV_VAR_EXTRACT          = "{$extract}";
    public static final String ENV_VAR_EXP_ROOT         = "{$exp-root}";

    // Server responses
    public static final int HTTP_OK                  = 200;
    /**
     * Matches the standard HTTP 500 status, as HTTP_OK above matches 200.
     */
    public static final int SERVER_INTERNAL_ERROR    = 500;

    // Server client_ids
    public static final int DESKTOP_CLIENT_ID = 1;
    public static final int ANDROID_CLIENT_ID = 2;

    // Error codes starting from 2000
    static final int ERROR_CUSTOM                    = 2000;
    /**
     * Module error codes are offsets from ERROR_CUSTOM, so this one is 2001 and the checksum
     * failure is 2002; new codes should keep adding to the same base so they stay above 2000.
     */
    public static final int ERROR_INVALID_SCHEMA     = ERROR_CUSTOM +  1;
    public static final int ERROR_MD5_CHECKSUM_FAILED = ERROR_CUSTOM + 2;
}
