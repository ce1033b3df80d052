/*
 * Holds the intent actions, package names, preference keys and extra keys shared by the launcher
 * backup and restore code. The package-private constants can be used only inside this package. The
 * public ones, the response actions and the backup file name key, can also be read from other
 * packages.
 */
package com.samsung.sta.mi.rm.launcher;

public class HSConstants {

	static final String DISPLAY_MODE = "displayMode";
	static final String KIDSHOME_PACKAGE = "com.sec.android.app.kidshome";
	static final String KIDSHOME_PARENTAL_CONTROL_PACKAGE = "com.sec.kidsplat.parentalcontrol";
	static final String EMERGENCY_LAUNCHER_PACKAGE = "com.sec.android.emergencylauncher";
	static final String EASY_LAUNCHER_PACKAGE = "com.sec.android.app.easylauncher";
	static final String LAUNCHER_PREFERENCES = "com.android.launcher2.prefs";
	static final String PACKAGE_EDGE_SCREEN_SETTINGS = "com.samsung.android.service.peoplestripe";
	/**
	 * Key of the extra that WallpaperIntentService reads as the path of the backup target.
	 */
	public static final String EXTRAS_BACKUP_FILENAME = "extras_backup_filename";
	/**
	 * These request actions pair with the response actions on 151 and 152. DexBRResponseReceiver
	 * only acts on those two response actions.
	 */
	static final String DEX_REQUEST_BACKUP_HOMESCREEN = "com.samsung.android.intent.action.REQUEST_BACKUP_DESKTOPLAUNCHER";
	static final String DEX_REQUEST_RESTORE_HOMESCREEN = "com.samsung.android.intent.action.REQUEST_RESTORE_DESKTOPLAUNCHER";
	public static final String DEX_RESPONSE_BACKUP_HOMESCREEN = "com.samsung.android.intent.action.RESPONSE_BACKUP_DESKTOPLAUNCHER";
	public static final String DEX_RESPONSE_RESTORE_HOMESCREEN = "com.samsung.android.intent.action.RESPONSE_RESTORE_DESKTOPLAUNCHER";
	public static final String RESPONSE_BACKUP_HOMESCREEN_L = "com.sec.android.intent.action.RESPONSE_BACKUP_HOMESCREEN";
	public static final String RESPONSE_RESTORE_HOMESCREEN_L = "com.sec.android.intent.action.RESPONSE_RESTORE_HOMESCREEN";
	static final String REQUEST_BACKUP_HOMESCREEN_L = "com.sec.android.intent.action.REQUEST_BACKUP_HOMESCREEN";
	static final String REQUEST_RESTORE_HOMESCREEN_L = "com.sec.android.intent.action.REQUEST_RESTORE_HOMESCREEN";
	static final String PREFERENCES_SCREENCOUNT = "screencount.simple";
	static final String DEFAULT_LAYOUT_SOURCE = "DEFAULT_LAYOUT_SOURCE";
	static final String DEX_LAYOUT_SOURCE = "desktoplauncher.exml";
	static final String URI = "uri";
	static final String REQUEST_BACKUP_HOMESCREEN = "com.sec.android.intent.action.REQUEST_BACKUP_HOMELAYOUT";
	static final String REQUEST_RESTORE_HOMESCREEN =  "com.sec.android.intent.action.REQUEST_RESTORE_HOMELAYOUT"; 
	/**
	 * These hold the same strings as the constants on 149 and 150, so either name matches the same
	 * action.
	 */
	static final String REQUEST_DEXBACKUP_HOMESCREEN =  "com.samsung.android.intent.action.REQUEST_BACKUP_DESKTOPLAUNCHER";
	static final String REQUEST_DEXRESTORE_HOMESCREEN =  "com.samsung.android.intent.action.REQUEST_RESTORE_DESKTOPLAUNCHER"; 
	public static final String RESPONSE_BACKUP_HOMESCREEN = "com.sec.android.intent.action.RESPONSE_BACKUP_HOMELAYOUT";
	public static final String RESPONSE_RESTORE_HOMESCREEN = "com.sec.android.intent.action.RESPONSE_RESTORE_HOMELAYOUT";
}
