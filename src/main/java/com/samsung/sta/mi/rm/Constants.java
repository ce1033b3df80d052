/*
 * Declares a final subclass of the shared com.samsung.sta.mi.Constants that adds fixed string
 * values: intent action names, keys for extras on a demo-package launch intent, and six
 * package-name arrays. The arrays are public static final, so their references cannot change, but
 * any caller can still overwrite their elements. Some packages appear in more than one array:
 * com.nook.app is in both PREVENT_WIPE_APPS and PREVENT_FORCE_STOP, and com.osp.app.signin is in
 * both BLOCK_ACCOUNTS and WHITELIST_ACCOUNTS.
 */
package com.samsung.sta.mi.rm;

/**
 * Static members that LibraryApp reads through this class, such as APP_PARAMS and the launcher
 * getters, are inherited from the parent class, so they refer to the parent's single static state.
 */
public final class Constants extends com.samsung.sta.mi.Constants {
    /**
     * Action strings are namespaced under this package, so they only match intents that use these
     * exact values.
     */
    public static final String ACTION_FACE_DETECTED = "com.samsung.sta.mi.rm.FACE_DETECTED";
    public static final String ACTION_FACE_NOTDETECTED = "com.samsung.sta.mi.rm.FACE_NOT_DETECTED";
    public static final String ACTION_SETTINGS = "com.samsung.sta.mi.rm.ACTION_SETTINGS";
    public static final String ACTION_START_STICKY = "com.samsung.sta.mi.rm.START_STICKY";
    public static final String BEACON_PKG_NAME = "com.samsung.sta.mi.service.beacon";
    /**
     * These are extra keys, not values, and each holds the literal text shown; renaming one
     * changes the key that readers must look up.
     */
    public static final String DEMO_PACKAGE_LAUNCH_INTENT_EXTRA_BT_ADDR = "BLUETOOTH_ADDRESS";
    public static final String DEMO_PACKAGE_LAUNCH_INTENT_EXTRA_CHANNEL = "CHANNEL_NAME";
    public static final String DEMO_PACKAGE_LAUNCH_INTENT_EXTRA_CHANNELCODE = "CHANNEL_CODE";
    public static final String DEMO_PACKAGE_LAUNCH_INTENT_EXTRA_DEVICEID = "DEVICE_ID";
    public static final String DEMO_PACKAGE_LAUNCH_INTENT_EXTRA_REGIONCODE = "REGION_CODE";
    public static final String DEMO_PACKAGE_LAUNCH_INTENT_EXTRA_STOREID = "STORE_ID";
    public static final String DEMO_PACKAGE_LAUNCH_INTENT_EXTRA_SUBCHANNELCODE = "SUBCHANNEL_CODE";
    public static final String DEMO_PACKAGE_LAUNCH_INTENT_EXTRA_WIFI_ADDR = "WIFI_ADDRESS";
    /**
     * Matching code compares against the exact package strings, so an entry with a typo would
     * match nothing.
     */
    public static final String[] PREVENT_WIPE_APPS = {"android", "com.wssyncmldm", "com.android.nfc", "com.sec.android.inputmethod", "com.samsung.sea.shell.proxy", "com.samsung.sea.events.player", "com.sec.android.app.desktoplauncher", "com.samsung.android.isag.issmanager", "com.sec.android.security.LogGuard", "com.samsung.android.app.spage", "com.android.contacts", "com.sec.knox.app.container", "com.android.email", "com.samsung.android.app.watchmanager", "com.nook.app", "com.android.providers.media"};
    public static final String[] MUST_WIPE_APPS = {"com.sec.android.app.clockpackage", "com.sec.android.providers.downloads", "com.brid.awesomenote", "com.android.chrome", "com.samsung.android.app.episodes", "flipboard.app", "com.infraware.polarisoffice5", "com.sec.android.app.shealth", "com.tripadvisor.tripadvisor", "com.ipsec.vpnclient", "com.dropbox.android", "com.sec.android.app.sbrowser", "com.android.browser", "com.android.mms", "com.samsung.android.sconnect", "com.samsung.android.app.galaxyfinder"};
    public static final String[] PREVENT_FORCE_STOP = {"com.samsung.sta.mi.rm.service.notify", "com.nook.app", "com.samsung.sea.screenburn.repair", "com.samsung.sea.events.player", "com.sec.android.security.LogGuard", "com.samsung.android.isag.issmanager", "com.samsung.android.app.spage"};
    public static final String[] DISABLE_APP_UPDATE = {"com.android.systemui"};
    /**
     * Both account arrays list com.osp.app.signin.
     */
    public static final String[] BLOCK_ACCOUNTS = {"com.osp.app.signin"};
    public static final String[] WHITELIST_ACCOUNTS = {"com.osp.app.signin", "com.samsung.android.isag.issmanager", "com.sec.android.security.LogGuard"};

    /**
     * The constructor is public and empty; the class is only a holder for constants.
     */
    public Constants(){
    }
}
