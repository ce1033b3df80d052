/*
 * Version-lookup response parsed by Gson, holding package, version, download URL and device
 * details. The hash is read from the JSON key md5 into md5Hash.
 */
package com.samsung.rccp;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RespVersionInfo {

    @Expose
    public String packageName;
    @Expose
    public String versionName;
    @Expose
    public String versionCode;
    @Expose
    public String url;
    @SerializedName("md5")
    @Expose
    public String md5Hash;

    @Expose
    public String deviceModel;
    @Expose
    public String deviceName;
    @Expose
    public String deviceCodeName;

}
