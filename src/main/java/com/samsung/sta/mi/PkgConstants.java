/*
 * Collects application package names, one launcher activity class name and an input-method package
 * name as string fields, so other code can refer to them by name. Most are public static final
 * literals, which Java inlines into callers at compile time. The two launcher fields at the end
 * are protected and reassignable, so they are read at run time and can be changed by code in this
 * package or in a subclass.
 */
package com.samsung.sta.mi;

public class PkgConstants {
	public static final String PACKAGE_CTRLPANEL = "com.sec.android.app.controlpanel";
	public static final String PACKAGE_TASKMGR = "com.sec.android.app.taskmanager";
	public static final String PACKAGE_PHONE = "com.android.phone";
	public static final String PACKAGE_SYSTEMUI = "com.android.systemui";
	public static final String PACKAGE_MWTOOLBAR = "com.sec.android.app.FlashBarService";
	public static final String PACKAGE_VR_SERVICE = "com.samsung.android.hmt.vrsvc";
	public static final String PACKAGE_WATCH_MANAGER = "com.samsung.android.app.watchmanager";
	public static final String PACKAGE_HELLO_BIXBY = "com.samsung.android.app.spage";
	/**
	 * The value is the platform framework's own package name, not an app package.
	 */
	public static final String PACKAGE_ANDROID = "android";
	public static final String PACKAGE_PLAY_STORE = "com.android.vending";
	public static final String PACKAGE_EVENT_PLAYER = "com.samsung.sea.events.player";
	public static final String PACKAGE_DIAG_MON_AGENT = "com.sec.android.diagmonagent";
	public static final String PACKAGE_FINGERPRINT_SETTINGS = "com.samsung.android.fingerprint.service";
	public static final String PACKAGE_RETAIL_PROMO = "com.samsung.sea.retail.promotions";
	public static final String PACKAGE_SYSTEM_SETTINGS = "com.android.settings";
	public static final String PACKAGE_SFINDER = "com.samsung.android.app.galaxyfinder";
	public static final String PACKAGE_TMUS_DEMO = "com.customermobile.tmous";
	
	/**
	 * The value is PACKAGE_TMUS_DEMO followed by ".preload_demo", so a prefix test against
	 * PACKAGE_TMUS_DEMO also accepts it.
	 */
	public static final String PACKAGE_SOFTWARE_UPDATE = "com.customermobile.tmous.preload_demo";
	
	public static final String PACKAGE_CAPTIVE_PORTAL_LOGIN = "com.android.captiveportallogin";
	public static final String PACKAGE_SPEN_SNOTE = "com.samsung.android.snote";
	public static final String PACKAGE_SPEN_FLASHANNOTATE = "com.sec.spen.flashannotate";
	public static final String PACKAGE_SPEN_RAKEIN = "com.sec.android.app.rakein";
	public static final String PACKAGE_SPEN_DICTIONARY = "com.sec.android.app.dictionary";
	public static final String PACKAGE_SPEN_QUICKMEMO = "com.samsung.android.quickmemo";
	public static final String PACKAGE_SPEN_SMARTCLIPSERVICE = "com.sec.android.app.SmartClipService";
	public static final String PACKAGE_SPEN_SETTINGS = "com.android.settings.spen";
	public static final String PACKAGE_SPEN_COVERMEMO = "com.samsung.android.covermemo";
	public static final String PACKAGE_EASY_LAUNCHER = "com.sec.android.app.easylauncher";
	public static final String PACKAGE_EDGE_SCREEN_SETTINGS = "com.samsung.android.service.peoplestripe";
	public static final String PACKAGE_NOOK_APP = "com.nook.app";
	/**
	 * Paired with PACKAGE_ISS_MANAGER_OLD below, which holds a different package name under the
	 * same base field name.
	 */
	public static final String PACKAGE_ISS_MANAGER = "com.sec.android.security.LogGuard";
	public static final String PACKAGE_ISS_MANAGER_OLD = "com.samsung.android.isag.issmanager";
	public static final String PACKAGE_OCULUS_HOME = "com.oculus.home";

	/**
	 * Unlike its neighbours, this field has no PACKAGE_ prefix, though its value is also a package
	 * name.
	 */
	public static final String INPUT_METHOD = "com.sec.android.inputmethod";
	
	public static final String PACKAGE_EMERGENCY_LAUNCHER = "com.sec.android.emergencylauncher";

	public static final String DEX_LAUNCHER_PACKAGE = "com.sec.android.app.desktoplauncher";

	/**
	 * Non-final, so readers should fetch it each time rather than keep a copy. The class name
	 * below begins with this value, so if one is changed the other must still match.
	 */
	protected static String PACKAGE_LAUNCHER = "com.sec.android.app.launcher";
	protected static String PACKAGE_LAUNCHER_CLASS = "com.sec.android.app.launcher.activities.LauncherActivity";
}
