/*
 * Gson-mapped description of one content item. Its id is fixed at construction, while name, hash,
 * version, destination path and app id are public fields that are set directly and start as null.
 */
package com.samsung.sta.mi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ContentInfo {
    @Expose @SerializedName("contentId")
    public final String contentId;
    @Expose @SerializedName("contentName")
    public String contentName;
    @Expose @SerializedName("md5hash")
    public String md5hash;
    @Expose @SerializedName("version")
    public String version;
    @Expose @SerializedName("destinationPath")
    public String destinationPath;
    @Expose @SerializedName("appId")
    public String appId;

    public ContentInfo(String contentId){
        this.contentId = contentId;
    }

    public void init(){}
}
