/*
 * Content-list response as parsed by Gson. Both existence flags start out true, so if a key is
 * missing from the JSON its flag stays true.
 */
package com.samsung.rccp;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RespContentList {

    @SerializedName("clientExperienceExist")
    @Expose
    public boolean clientExpfound = true;
    @SerializedName("partnerExperienceExist")
    @Expose
    public boolean partnerExpfound = true;
    @SerializedName("contents")
    @Expose
    public RetailContentInfo[] contentList;

}
