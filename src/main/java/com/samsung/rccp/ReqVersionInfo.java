/*
 * Request body that identifies a device for a version lookup, written by Gson. equals compares all
 * six fields, with nulls matching nulls.
 */
package com.samsung.rccp;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.samsung.rcc.utils.ObjectHelper;

public class ReqVersionInfo {

    @Expose
    public String deviceType;
    @Expose
    public String deviceId;
    @Expose
    public String deviceModel;
    @Expose
    public String storeId;
    @Expose
    public String deviceCodeName;

    /**
     * Written and read under the JSON key softwareVersion.
     */
    @Expose
    @SerializedName("softwareVersion")
    public String apiLevel;

    @Override
    public boolean equals(Object obj) {
        boolean equal = false;

        if (obj instanceof ReqVersionInfo) {
            ReqVersionInfo reqObj = (ReqVersionInfo) obj;

            if (ObjectHelper.equals(deviceType, reqObj.deviceType)
                    && ObjectHelper.equals(deviceId, reqObj.deviceId)
                    && ObjectHelper.equals(storeId, reqObj.storeId)
                    && ObjectHelper.equals(deviceModel, reqObj.deviceModel)
                    && ObjectHelper.equals(deviceCodeName, reqObj.deviceCodeName)
                    && ObjectHelper.equals(apiLevel, reqObj.apiLevel)) {
                equal = true;
            }

        }

        return equal;
    }

}
