/*
 * Fills the common fields of a report object: app info, UTC and local timestamps, report type,
 * device info, position, channel, sub-channel, store id, Wi-Fi MAC address and demo package name.
 * Each report subclass's build method passes itself here with its own type string. A missing
 * device id or channel stops the build with a RuntimeException, and the object is left partly
 * filled.
 */
package com.samsung.sta.mi.reporting.model;

import android.content.Context;
import android.location.Location;
import android.net.wifi.WifiManager;

import com.samsung.sta.mi.Constants;
import com.samsung.sta.mi.analytics.utils.DeviceAnalytics;
import com.samsung.sta.mi.model.Position;
import com.samsung.sta.mi.storage.RMSettings;
import com.samsung.sta.mi.utils.DeviceUtils;
import com.samsung.sta.mi.utils.Log;

public class ReportInfo extends com.samsung.sta.mi.model.ReportInfo {
    private static final String LOG_TAG = "ReportInfo";

    /**
     * reportInfo must not be null, but location may be. The fields are set in place and nothing is
     * returned.
     */
    public static void build(final Context context, com.samsung.sta.mi.model.ReportInfo reportInfo, final Location location, final String reportType) {
        reportInfo.appInfo = AppInfo.getRetailModeAppInfo(context);
        reportInfo.utcTimestamp = DeviceUtils.getCurrentTime();
        reportInfo.localTimestamp = DeviceUtils.getCurrentTimeOffset();
        reportInfo.reportType = reportType;
        reportInfo.deviceInfo = DeviceAnalytics.getDeviceInfo(context);
        // The device id is checked as soon as device info is set, so the position and settings
        // reads are skipped when the device cannot be identified.
        if (reportInfo.deviceInfo.getDeviceID() == null) {
            throw new RuntimeException("Cannot retrieve device id");
        }

        // A Position is attached even when there is no location, so position is never null after a
        // build. Coordinates are stored as text, e.g. a latitude of 37.5 becomes "37.5".
        reportInfo.position = new Position();
        if (location != null) {
            reportInfo.position.setLatitude(Double.toString(location.getLatitude()));
            reportInfo.position.setLongitude(Double.toString(location.getLongitude()));
            reportInfo.position.setAccuracy(Float.toString(location.getAccuracy()));

            // Both store addresses are copied only inside this branch, so a report without a
            // location gets a Position that this method leaves empty.
            reportInfo.position.setAddress(RMSettings.getInstance(context).getSetting("storeAddress"));
            reportInfo.position.setAutoAddress(RMSettings.getInstance(context).getSetting("autoStoreAddress"));
        }
        reportInfo.setChannel(RMSettings.getChannelCode(context));
        // The channel is checked after it is stored, so the exception leaves the null channel on
        // the object.
        if (reportInfo.getChannel() == null) {
            throw new RuntimeException("Cannot retrieve channel");
        }

        reportInfo.setSubChannel(RMSettings.getSubChannelCode(context));
        reportInfo.setStoreId(RMSettings.getSettings(context, "storeId"));
        // Any failure reading the Wi-Fi connection, including a null manager or connection info,
        // is logged and leaves wifiMacAddress as it was, so the report still builds.
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            reportInfo.wifiMacAddress = wifiManager.getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            Log.e(LOG_TAG, "Exception: " + e);
        }

        // The demo package name is set only when the global app parameters exist.
        if (Constants.APP_PARAMS != null) {
            reportInfo.setDemoPkgName(Constants.APP_PARAMS.getDemoPkgName());
        }
    }
}
