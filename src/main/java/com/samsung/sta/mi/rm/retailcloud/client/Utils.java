/*
 * Maps a file path to a MIME type through its lowercased extension, and builds "application/" plus
 * the extension when MimeTypeMap knows none.
 */
package com.samsung.sta.mi.rm.retailcloud.client;

import android.webkit.MimeTypeMap;

public class Utils {


    /**
     * Takes the text after the last dot; a path without a dot returns the whole path, lowercased.
     */
    public static String getExtension(final String filepath) {
        return filepath.substring(filepath.lastIndexOf('.') + 1).toLowerCase();
    }

    public static String getMimeType(final String filepath) {

        String extension = getExtension(filepath);

        String type = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

        if (type == null) {
            type = "application/" + extension;
        }

        return type;
    }
}
