/*
 * Experiences response parsed by Gson. Experiences, contents and events come from their JSON keys.
 * found comes from clientExperienceExist and stays true when that key is absent.
 */
package com.samsung.rccp;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RespExperiences {

    @SerializedName("clientExperienceExist")
    @Expose
    public boolean found = true;

    @SerializedName("experiences")
    @Expose
    public ExperienceInfo[] experiencesList;

    @SerializedName("contents")
    @Expose
    public RetailContentInfo[] contentList;

    @SerializedName("events")
    @Expose
    public ExperienceInfo[] eventList;
}
