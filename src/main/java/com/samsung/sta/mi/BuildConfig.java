package com.samsung.sta.mi;

import android.content.Context;

import com.samsung.sea.mi.log.library.R;

public class BuildConfig {
    public final CMSServer[] cmsServers = {
            new CMSServer("PRODUCTION-SERVER 2.0", "https://portal.demo-cms.example:8443"),
            new CMSServer("STAGING-SERVER 2.0", "https://stage.demo-cms.example:8443"),
            new CMSServer("PARTNER-SERVER 1.0", "https://203.0.113.10:8443"),
            new CMSServer("PARTNER-SERVER 2.0", "https://partner.demo-cms.example:8443", true),
            new CMSServer("DEV-SERVER 2.0", "https://portaldev.demo-cms.example:8443", true),
            new CMSServer("QA-SERVER 2.0", "https://qa.demo-cms.example:8443", true),
            new CMSServer("DEVICE-SERVER 2.0", "https://device.demo-cms.example:8443", true),
            new CMSServer("ENTERPRISE-SERVER 2.0", "https://enterprise.demo-cms.example:8443", true),
            new CMSServer("PRODUCTION-SERVER 1.0", "https://portal.legacy-cms.example:8443", true),
        };

    public final String LOG_TAG_PREFIX;
    public final boolean PREINSTALLED;
    public final boolean IS_LDU;
    public final boolean UPDATEDAPP;
    public final boolean DEBUG;
    public final boolean DEBUGGABLE;
    public final boolean DEMOMODE;
    public final boolean SYNC_ENABLED;
    public final boolean DEMORESET_ENABLED;
    public final boolean NIGHTMODE_ENABLED;
    public final boolean FACTORYRESET_ENABLED;
    public final boolean POWEROFF_ENABLED;
    public final boolean DEVMODE_ENABLED;
    public final boolean REBOOT_DAILY;
    public final boolean SHOW_NOTIFICATION;
    public final boolean SWITCH_EXP_WHEN_DELETED;
    public final boolean VALIDATE_EMAILID;
    public final boolean USES_INPUT_EVENTS;

    public final String CMS_SERVER_URL;

    public final boolean USES_DPM;

    public final String[] DISABLE_APPS;
    public final String[] UNINSTALL_APPS;

    public final String[] PREVENT_FORCE_STOP;
    public final String[] PREVENT_WIPE_APPS;

    public final String DEVICE_TYPE;
    private static final String MOBILE_DEVICE_TYPE = "mobile";

    BuildConfig() {
        this(null, "", false, false, false, false, true, true, true, "", false, null);
    }

    public BuildConfig(Context context, String logPrefix, boolean preinstalled, boolean updatedapp, boolean debug,
            boolean demoMode, boolean syncEnabled, boolean demoResetEnabled, boolean nightModeEnabled,
            String cmsServerURL, boolean isDPMSupported, String deviceType) {

        final String pdaVersion = AppSettings.getSystemProperty("ro.build.PDA", "");
        LOG_TAG_PREFIX = logPrefix;
        PREINSTALLED = preinstalled;
        IS_LDU = (pdaVersion.endsWith("_LLK")) ? true : false;
        UPDATEDAPP = updatedapp;
        DEBUG = debug;
        DEBUGGABLE = ("1".equals(AppSettings.getSystemProperty("ro.debuggable", "0")) ? true : false);
        DEMOMODE = demoMode;
        SYNC_ENABLED = syncEnabled;

        DEMORESET_ENABLED = demoResetEnabled;
        NIGHTMODE_ENABLED = nightModeEnabled;
        FACTORYRESET_ENABLED = demoResetEnabled;
        POWEROFF_ENABLED = demoResetEnabled;
        DEVMODE_ENABLED = demoResetEnabled;
        REBOOT_DAILY = demoResetEnabled;

        SHOW_NOTIFICATION = demoResetEnabled;
        SWITCH_EXP_WHEN_DELETED = !demoResetEnabled;
        VALIDATE_EMAILID = !demoResetEnabled;

        USES_INPUT_EVENTS = demoResetEnabled;
        CMS_SERVER_URL = cmsServerURL;

        USES_DPM = isDPMSupported;

        if (context == null) {
            DISABLE_APPS = UNINSTALL_APPS = PREVENT_FORCE_STOP = PREVENT_WIPE_APPS = new String[0];
        } else {
            PREVENT_WIPE_APPS = context.getResources().getStringArray(R.array.PREVENT_WIPE_APPS);
            PREVENT_FORCE_STOP = context.getResources().getStringArray(R.array.PREVENT_FORCE_STOP);

            UNINSTALL_APPS = context.getResources().getStringArray(R.array.UNINSTALL_APPS);
            DISABLE_APPS = context.getResources().getStringArray(R.array.DISABLE_APPS);
        }

        if (deviceType != null) {
            DEVICE_TYPE = deviceType;
        } else {
            DEVICE_TYPE = MOBILE_DEVICE_TYPE;
        }
    }
}
