/*
 * Request body for a content-list query, written by Gson from its exposed fields. parentId has no
 * Expose, so a Gson instance that writes only exposed fields leaves it out, yet it still counts in
 * equals. clone gives a field-for-field copy, so a request can be varied without changing the
 * original.
 */
package com.samsung.rccp;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.samsung.rcc.utils.ObjectHelper;

public class ReqContentList implements Cloneable {

    @Expose
    public String deviceType;
    @Expose
    public String deviceId;
    @Expose
    public String deviceModel;
    @Expose
    public String storeId;
    @Expose
    public String registrationId;
    @Expose
    public String serverApiKey;
    @Expose
    public String deviceName;
    @Expose
    public String deviceCodeName;

    @Expose
    public String channel;
    @Expose
    public String subChannel;
    @Expose
    public String language;
    @Expose
    public String timezone;
    @Expose
    public String experienceId;
    @Expose
    public String userType;
    @Expose
    public String region;

    @Expose
    public boolean excludeDefaultContent;
    /**
     * Sent and read under the JSON key softwareVersion.
     */
    @Expose
    @SerializedName("softwareVersion")
    public String apiLevel;

    public String parentId;

    /**
     * Object.clone copies every field shallowly. All fields are Strings or a boolean, so the copy
     * shares only immutable values. The exception cannot arise because the class implements
     * Cloneable, so this never returns null.
     */
    @Override
    public ReqContentList clone() {
        ReqContentList requetCloned = null;
        try {
            requetCloned = (ReqContentList) super.clone();
        } catch (CloneNotSupportedException e) {
            // won't happen
        }
        return requetCloned;
    }

    /**
     * True only for another ReqContentList whose sixteen listed values all match, with nulls
     * matching nulls. region and apiLevel are not compared, so two requests that differ only in
     * those fields are equal.
     */
    @Override
    public boolean equals(Object obj) {
        boolean equal = false;

        if (obj instanceof ReqContentList) {
            ReqContentList reqObj = (ReqContentList) obj;

            if (ObjectHelper.equals(deviceType, reqObj.deviceType)
                    && ObjectHelper.equals(deviceId, reqObj.deviceId)
                    && ObjectHelper.equals(deviceModel, reqObj.deviceModel)
                    && ObjectHelper.equals(storeId, reqObj.storeId)
                    && ObjectHelper.equals(registrationId, reqObj.registrationId)
                    && ObjectHelper.equals(serverApiKey, reqObj.serverApiKey)
                    && ObjectHelper.equals(deviceName, reqObj.deviceName)
                    && ObjectHelper.equals(deviceCodeName, reqObj.deviceCodeName)
                    && ObjectHelper.equals(channel, reqObj.channel)
                    && ObjectHelper.equals(subChannel, reqObj.subChannel)
                    && ObjectHelper.equals(language, reqObj.language)
                    && ObjectHelper.equals(timezone, reqObj.timezone)
                    && ObjectHelper.equals(experienceId, reqObj.experienceId)
                    && ObjectHelper.equals(parentId, reqObj.parentId)
                    && ObjectHelper.equals(userType, reqObj.userType)
                    && (excludeDefaultContent == reqObj.excludeDefaultContent)) {
                equal = true;
            }

        }

        return equal;
    }
}
