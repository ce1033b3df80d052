/*
 * Holds one experience as Gson maps it from server JSON. Exposed fields use their field name as
 * the key unless SerializedName gives another. equals treats parentId, id and appId as identity.
 * getType classifies the experience from its time window and its parent.
 */
package com.samsung.rccp;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.samsung.rcc.utils.ObjectHelper;

public class ExperienceInfo {

    /**
     * These are the values getType returns. getType never returns TYPE_EXP_UNKNOWN; that value is
     * only the starting value of the type field.
     */
    public static final int TYPE_EXP_UNKNOWN = 0;
    public static final int TYPE_EXP_CLIENT = 1;
    public static final int TYPE_EXP_PARTNER = 2;
    public static final int TYPE_EXP_EVENT = 3;
    @SerializedName("parentId")
    @Expose
    public String parentId;
    @SerializedName("appId")
    @Expose
    public String appId;
    @SerializedName("eventName")
    @Expose
    public String eventName;
    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("experienceName")
    @Expose
    public String name;
    @Expose
    public String description;
    @SerializedName("defaultContentFolder")
    @Expose
    public String defaultFolder;
    @Expose
    public String language;
    @Expose
    public String[] excludedCarriers;
    @Expose
    public String[] supportedCarriers;
    @Expose
    public String[] supportedChannels;
    @Expose
    public String[] excludedChannels;
    @Expose
    public String[] excludedSubChannels;
    @Expose
    public String[] supportedSubChannels;
    @Expose
    public String location;
    @Expose
    public String timezone;
    @SerializedName("startTime")
    @Expose
    public String startTime;
    @SerializedName("endTime")
    @Expose
    public String endTime;
    @Expose
    public boolean deprecated;
    @Expose
    public int type = TYPE_EXP_UNKNOWN;
    @SerializedName("contents")
    @Expose
    public RetailContentInfo[] contentList;

    /**
     * Two experiences are equal when parentId, id and appId each match, and two nulls count as a
     * match. Names, carriers, times and contents are ignored. A null or an object of another class
     * gives false.
     */
    @Override
    public boolean equals(Object obj) {
        boolean equal = true;
        if (obj != null) {
            if (this == obj) {
                return equal;
            }

            if (obj instanceof ExperienceInfo) {
                ExperienceInfo expObj = (ExperienceInfo) obj;

                if (!ObjectHelper.equals(parentId, expObj.parentId)
                        || !ObjectHelper.equals(id, expObj.id)
                        || !ObjectHelper.equals(appId, expObj.appId)) {

                    equal = false;
                }
            } else {
                equal = false;
            }
        } else {
            equal = false;
        }

        return equal;
    }

    /**
     * Worked out on each call and never reads the type field. A non-null startTime or endTime
     * makes it TYPE_EXP_EVENT, even when parentId is set. Otherwise a null parentId gives
     * TYPE_EXP_CLIENT and a set one gives TYPE_EXP_PARTNER. For example, a set parentId with both
     * times null yields TYPE_EXP_PARTNER.
     */
    public int getType() {

        if ((startTime != null) || (endTime != null)) {
            return TYPE_EXP_EVENT;
        } else if (parentId == null) {
            return TYPE_EXP_CLIENT;
        } else {
            return TYPE_EXP_PARTNER;
        }

    }

    /**
     * Short debug text of the id, parent, app, name and default folder, each on its own line;
     * every other field is left out.
     */
    @Override
    public String toString() {
        String expString = "expId: " + id;
        expString += "\nparentId: " + parentId;
        expString += "\nappId" + appId;
        expString += "\nname: " + name;
        expString += "\ndefaultFolder" + defaultFolder;

        return expString;
    }
}
