/*
 * Holds a content id and its destination paths, with Gson annotations giving the JSON field names.
 */
package com.samsung.sta.mi.storage.content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ZipContents {
    @SerializedName("contentId")
    @Expose
    public final String contentId;

    @SerializedName("destinationPath")
    @Expose
    public String[] destinationPath;


    public ZipContents(final String contentId) {
        this.contentId = contentId;
    }
}
