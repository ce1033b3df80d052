/*
 * Process-wide settings singleton that combines a BuildConfig with runtime flags and derives
 * display names for the device and carrier. getInstance lazily creates the single instance, and
 * the static buildConfig() reads that instance directly, so getInstance must run first.
 * setDeviceCarrierMap matches Build.MODEL against a DeviceCarrierMap and can refine the carrier
 * with a carrier id read from system properties. Demo reset is enabled only when both a runtime
 * flag and the build config allow it.
 */
package com.samsung.sta.mi;

import android.content.ComponentName;
import android.os.Build;

import com.samsung.sta.mi.proxy.SystemProperties;
import com.samsung.sta.mi.utils.Log;

public class AppSettings {
    private static final String LOG_TAG = "AppConfigs";

    protected static final String DEFAULT_DEVICE_NAME = "UNKNOWN";
    protected static final String DEFAULT_CARRIER_NAME = "WiFi";

    protected static AppSettings gObj = null;

    private DeviceCarrierMap deviceCarrierMap;

    protected Boolean demoResetInProgress = false;
    protected BuildConfig buildConfig;
    protected boolean demoResetEnabled;
    protected boolean enableCustomContent = false;
    protected boolean hasContent = true;
    protected boolean isContentInstalling;
    protected boolean debugMode = false;
    protected boolean devMode = Log.DEBUG;
    protected boolean advancedMode = Log.DEBUG;
    protected boolean dexMode = false;

    protected String deviceName;
    protected String deviceSName;
    protected String carrierName;
    protected String defaultExperience;
    protected String demoLoopPackageName;

    protected ComponentName adminComponent;

    /**
     * The default BuildConfig has demo reset on, so demoResetEnabled starts true; debug, dev and
     * advanced modes start from Log.DEBUG.
     */
    protected AppSettings() {
        buildConfig = new BuildConfig();
        demoResetEnabled = buildConfig.DEMORESET_ENABLED;
        debugMode = Log.DEBUG;
    }

    public static BuildConfig buildConfig() {
        return gObj.buildConfig;
    }

    /**
     * Returns null unless ro.carrier is set; when it is, the result comes from ro.boot.carrierid,
     * falling back to ro.carrierid, and may still be null.
     */
    public static String getCarrierId() {
        String carrierId = getSystemProperty("ro.carrier", null);
        if (carrierId != null) {
            carrierId = getSystemProperty("ro.boot.carrierid", null);
            if (carrierId == null) {
                carrierId = getSystemProperty("ro.carrierid", null);
            }
        }
        return carrierId;
    }

    public static synchronized AppSettings getInstance() {
        if (gObj == null)
            gObj = new AppSettings();
        return gObj;
    }

    public static String getSystemProperty(String property, String defaultValue) {
        return SystemProperties.getString(property, defaultValue);
    }

    public boolean advancedMode() {
        return advancedMode;
    }

    public boolean debugMode() {
        return debugMode;
    }

    public boolean devMode() {
        return devMode;
    }

    public boolean dexMode() {
        return dexMode;
    }

    public void enableCustomContent(boolean enabled) {
        enableCustomContent = enabled;
    }

    public BuildConfig getBuildConfig() {
        return buildConfig;
    }

    public String getCarrierName() {
        return carrierName;
    }

    public String getDefaultExperience() {
        return defaultExperience;
    }

    public String getDemoLoopPackageName() {
        Log.d(LOG_TAG, "DemoPkgName: " + demoLoopPackageName);
        return demoLoopPackageName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceSName() {
        return deviceSName;
    }

    public boolean hasContent() {
        return hasContent;
    }

    public boolean isContentInstalling() {
        return isContentInstalling;
    }

    public boolean isCustomContentEnabled() {
        return enableCustomContent;
    }

    /**
     * Both flags must be true, so setDemoResetEnabled(true) cannot turn reset on when the build
     * config has it off.
     */
    public boolean isDemoResetEnabled() {
        return demoResetEnabled && buildConfig.DEMORESET_ENABLED;
    }

    public boolean isDemoResetInProgress() {
        return demoResetInProgress;
    }

    public void setAdminComponent(ComponentName cn) {
        adminComponent = cn;
    }

    public void setAdvancedMode(boolean enable) {
        advancedMode = enable;
    }

    /**
     * A null argument installs the default BuildConfig; the runtime demo-reset flag is overwritten
     * from the new config, discarding any earlier setDemoResetEnabled call.
     */
    public void setBuildConfig(BuildConfig bc) {
        if (bc == null)
            bc = new BuildConfig();
        buildConfig = bc;

        demoResetEnabled = buildConfig.DEMORESET_ENABLED;
    }

    public void setContentInstalling(boolean parseContent) {
        isContentInstalling = parseContent;
    }

    public void setDebugMode(boolean enable) {
        debugMode = enable;
    }

    public void setDemoLoopPackageName(String demoPkgName) {
        this.demoLoopPackageName = demoPkgName;
    }

    public void setDemoResetEnabled(boolean enable) {
        demoResetEnabled = enable;
    }

    public void setDemoResetInProgress(boolean inProgress) {
        synchronized (demoResetInProgress) {
            demoResetInProgress = inProgress;
        }
    }

    public void setDevMode(boolean enable) {
        devMode = enable;
    }

    /**
     * Names are reset to defaults first, so a null map leaves UNKNOWN and WiFi; a non-null map
     * must have both arrays set.
     */
    public void setDeviceCarrierMap(DeviceCarrierMap dcMap) {
        deviceCarrierMap = dcMap;
        deviceName = DEFAULT_DEVICE_NAME;
        deviceSName = deviceName;
        carrierName = DEFAULT_CARRIER_NAME;

        if (deviceCarrierMap == null)
            return;

        final String model = Build.MODEL;
        boolean validateCarrier = false;
        // The first entry whose shortName occurs anywhere in the model wins, so list order decides
        // overlaps: model AB12X matches an AB12 entry, but an AB1 entry listed earlier would win
        // instead.
        for (DeviceCarrierMap.ModelMap item : deviceCarrierMap.deviceMap) {
            if (model.contains(item.shortName)) {
                deviceName = item.name;
                if (item.sName == null) {
                    deviceSName = deviceName;
                } else {
                    deviceSName = item.sName;
                }
                validateCarrier = item.validateCarrier;
                break;
            }
        }

        // The carrier is chosen by model suffix: for model AB12X, an entry with shortName X
        // matches.
        for (DeviceCarrierMap.ModelMap item : deviceCarrierMap.carrierMap) {
            if (model.endsWith(item.shortName)) {
                carrierName = item.name;
                break;
            }
        }

        // Validate with carrier id
        if (validateCarrier) {
            // Only devices flagged validateCarrier reach this; a carrier id equal to an entry's
            // sName overrides the suffix match, and a null id keeps it.
            String carrierId = AppSettings.getCarrierId();
            if (carrierId == null)
                return;

            for (DeviceCarrierMap.ModelMap item : deviceCarrierMap.carrierMap) {
                if (carrierId.equals(item.sName)) {
                    carrierName = item.name;
                    break;
                }
            }
        }
    }

    public void setDexMode(boolean isDex) {
        dexMode = isDex;
    }

    public void setHasContent(boolean hasContent) {
        this.hasContent = hasContent;
    }
}
