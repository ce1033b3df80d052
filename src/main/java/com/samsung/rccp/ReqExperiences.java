/*
 * Request body for an experiences query, written by Gson from its exposed fields, including the
 * two include flags. syncContents has no Expose, so a Gson instance that writes only exposed
 * fields leaves it out, but it still takes part in equals.
 */
package com.samsung.rccp;

import com.google.gson.annotations.Expose;
import com.samsung.rcc.utils.ObjectHelper;

public class ReqExperiences {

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
    public String region;
    @Expose
    public boolean includeContentList;
    @Expose
    public boolean includeEventList;
    /**
     * Not exposed: under a Gson instance that writes only exposed fields, this stays on the local
     * object and is never sent.
     */
    public boolean syncContents;

    /**
     * Compares fifteen values, with nulls matching nulls: every String field except region, plus
     * the three booleans. region does not affect the result, so two requests that differ only
     * there are equal.
     */
    @Override
    public boolean equals(Object obj) {
        boolean equal = false;

        if (obj instanceof ReqExperiences) {
            ReqExperiences reqObj = (ReqExperiences) obj;

            if (ObjectHelper.equals(deviceType, reqObj.deviceType)
                    && ObjectHelper.equals(deviceId, reqObj.deviceId)
                    && ObjectHelper.equals(storeId, reqObj.storeId)
                    && ObjectHelper.equals(registrationId, reqObj.registrationId)
                    && ObjectHelper.equals(serverApiKey, reqObj.serverApiKey)
                    && ObjectHelper.equals(deviceModel, reqObj.deviceModel)
                    && ObjectHelper.equals(deviceCodeName, reqObj.deviceCodeName)
                    && ObjectHelper.equals(channel, reqObj.channel)
                    && ObjectHelper.equals(subChannel, reqObj.subChannel)
                    && ObjectHelper.equals(language, reqObj.language)
                    && ObjectHelper.equals(timezone, reqObj.timezone)
                    && ObjectHelper.equals(experienceId, reqObj.experienceId)
                    && (includeContentList == reqObj.includeContentList)
                    && (includeEventList == reqObj.includeEventList)
                    && (syncContents == reqObj.syncContents)) {
                equal = true;
            }

        }

        return equal;
    }
}
