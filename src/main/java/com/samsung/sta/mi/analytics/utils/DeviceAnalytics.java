/*
 * Builds a new DeviceInfo on each call by copying each DeviceUtils value into the matching setter.
 * Only the device ID and the software version need the context; nothing is cached, so each report
 * reads fresh values.
 */
package com.samsung.sta.mi.analytics.utils;

import android.content.Context;

import com.samsung.sta.mi.model.DeviceInfo;
import com.samsung.sta.mi.utils.DeviceUtils;

/**
 * The device block of a report, read from DeviceUtils.
 */
public class DeviceAnalytics {

    public static DeviceInfo getDeviceInfo(Context context) {
        DeviceInfo info = new DeviceInfo();
        info.setName(DeviceUtils.getName());
        info.setDeviceID(DeviceUtils.getDeviceID(context));
        info.setPlatform(DeviceUtils.getPlatform());
        info.setSKU(DeviceUtils.getDeviceSKU());
        info.setModel(DeviceUtils.getDeviceModel());
        info.setSoftwareVersion(DeviceUtils.getSoftwareVersion(context));
        info.setHardwareVersion(DeviceUtils.getHardwareVersion());
        info.setBuildID(DeviceUtils.getBuildID());
        info.setCarrier(DeviceUtils.getCarrier());
        info.setBuildTime(DeviceUtils.getBuildTime());
        return info;
    }
}
