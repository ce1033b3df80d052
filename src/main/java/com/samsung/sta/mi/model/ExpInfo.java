/*
 * Immutable pair of experience id and name for Gson, fixed by the constructor; either value may be
 * null, and init does nothing.
 */
package com.samsung.sta.mi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ExpInfo {
    @Expose @SerializedName("experienceId")
    public final String experienceId;
    @Expose @SerializedName("experienceName")
    public final String experienceName;

    public ExpInfo(String experienceId, String experienceName){
        this.experienceId = experienceId;
        this.experienceName = experienceName;
    }

    public void init() {}
}
