/*
 * Table and column names shared by the three content stores.
 */
package com.samsung.sta.mi.storage.content;

public interface ContentStorageDefs {
    /**
     * APK_ID and ZIPCONTENT_ID name the same column as CONTENT_ID, and the content and APK tables
     * each have their own app_id and md5hash columns; each store uses only the constants of its
     * own table.
     */
    public static final String CONTENT_TABLE = "retailcontent",
               CONTENT_ID = "content_id",
               CONTENT_APP_ID = "app_id",
               CONTENT_NAME = "content_name",
               CONTENT_VER = "version",
               CONTENT_PATH = "destination_path",
               CONTENT_MD5 = "md5hash",

               APKS_TABLE = "retailapks",
               APK_ID = "content_id",
               APK_APP_ID = "app_id",
               APK_PKGNAME = "package_name",
               APK_VERCODE = "version_code",
               APK_SIGNATURE = "signature",
               APK_MD5 = "md5hash",

               ZIP_CONTENT_TABLE = "zipcontent",
               ZIPCONTENT_ID = "content_id",
               ZIPCONTENT_PATH = "destination_paths";


}
