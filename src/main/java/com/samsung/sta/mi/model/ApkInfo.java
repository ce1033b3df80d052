/*
 * Gson-mapped description of one APK: the content id is fixed at construction, while the app id,
 * package name, MD5 hash, signature bytes and version code stay public and mutable. init does
 * nothing.
 */
package com.samsung.sta.mi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApkInfo {
    @SerializedName("appId")
    @Expose
    public String   appId;

    @SerializedName("contentId")
    @Expose
    public final String contentId;

    @SerializedName("md5hash")
    @Expose
    public String   md5hash;

    @SerializedName("pkgName")
    @Expose
    public String   pkgName;

    @SerializedName("signature")
    @Expose
    public byte[]   signature;

    @SerializedName("versionCode")
    @Expose
    public int      versionCode;

    public ApkInfo(String contentId) {
        super();
        this.contentId = contentId;
    }

    public void init() {
    }
}
