/*
 * Builds storage paths as static strings, fixed once when the class loads, from Android's
 * Environment directories and a mirror root that the static block picks. Static initializers run
 * in textual order, so fields after the block see the chosen MIRROR_PATH. A field using it placed
 * between its declaration and the block would read null and embed the text "null". Several folder
 * names appear under both the mirror root and external storage.
 */
package com.samsung.sta.mi;

import android.os.Build;
import android.os.Environment;

import java.io.File;

public class StaPath {
	public static final String TEST_RETAIL_ENV_FILE = "test_retail_env.txt";
	public static final String LOCAL_UPDATE_FILE_NAME = "RetailContent.main";
	public static final String LOCAL_UPDATE_PATCH_FILE_NAME = "RetailContent.patch";
	/**
	 * Concatenating a File with a String uses the File's path, giving
	 * Downloads/RetailContent.main. It is resolved once at class load, so a later storage change
	 * is not reflected.
	 */
	public static final String LOCAL_UPDATE_FILE_PATH = Environment
			.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator
			+ LOCAL_UPDATE_FILE_NAME;
	public static final String LOCAL_UPDATE_PATCH_FILE_PATH = Environment
			.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator
			+ LOCAL_UPDATE_PATCH_FILE_NAME;
	public static final String TEST_RETAIL_ENV = Environment
			.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator
			+ TEST_RETAIL_ENV_FILE;
	/**
	 * Hard-coded absolute path, not derived from Environment like the paths above.
	 */
	public static final String DEFAULT_REPORTS_PATH = "/sdcard/reports";
	public static final String DEVICE_CARRIER_MAP = "device_carrier.json";
	public static final String TCP_SERVER_CONFIG = "server.cfg";
	public static final String EXTERNAL_STORAGE = Environment.getExternalStorageDirectory().getAbsolutePath();
	/**
	 * Not final because the static block below assigns it. It ends up as either the /data/media
	 * mirror or EXTERNAL_STORAGE.
	 */
	public static String MIRROR_PATH;
	
	// Use the /data/media mirror of external storage if it exists, else external storage itself
	static {
		String path = "/data/media";
		if (Build.VERSION.SDK_INT > 16) {
			File externalFile = Environment.getExternalStorageDirectory();
			// Example: if external storage is /storage/emulated/0, getName returns "0" and the
			// candidate becomes /data/media/0. On API 16 and below, the bare /data/media is tested
			// instead.
			path += File.separator + externalFile.getName();
		}
		
		File dir = new File(path);
		// Only existence is checked, not readability, so an existing but unreadable mirror is
		// still chosen.
		if (!dir.exists()) {
			MIRROR_PATH = EXTERNAL_STORAGE;
		} else {
			MIRROR_PATH = path;
		}
	}
	public static final String EXTERNAL_SD_CARD = "/storage/extSdCard";
	private static final String RM_BACKUP_DIR = ".RetailGallery";
	private static final String RM_RESTORED_DIR = "RetailGallery";

	/* Sub-folder under RetailGallery used for backup/restore custom media files */
	private static final String CUSTOM_CONTENT_BACKUP_DIR = ".CustomMedia";

	private static final String LEGACY_MIRROR_PATH = "/data/media";
	private static final String LDU_RETAILMEDIA_DIR = "RetailMedia";
	private static final String LDU_LIVEDEMO_DIR = "LiveDemo";

	/**
	 * When the block fell back, MIRROR_PATH equals EXTERNAL_STORAGE, so this field and
	 * DEFAULT_STORAGE_PATH become the same string.
	 */
	public static final String DEFAULT_DST_PATH = MIRROR_PATH + File.separator + RM_BACKUP_DIR;
	public static final String DEFAULT_STORAGE_PATH = EXTERNAL_STORAGE + File.separator + RM_BACKUP_DIR;

	/**
	 * Resolves to MIRROR_PATH/.RetailGallery/.CustomMedia, inside the hidden backup folder.
	 */
	public static final String CUSTOM_MEDIA_STORAGE_PATH = DEFAULT_DST_PATH + File.separator + CUSTOM_CONTENT_BACKUP_DIR;

	public static final String MIRROR_STORAGE_PATH = MIRROR_PATH + File.separator + RM_RESTORED_DIR;
	public static final String COPY_STORAGE_PATH = EXTERNAL_STORAGE + File.separator + RM_RESTORED_DIR;
	/**
	 * The order is mirror then external for RetailMedia, then the same for LiveDemo. After the
	 * fallback, each pair holds two equal paths.
	 */
	public static final String[] LDU_RESTORED_DIRS = {MIRROR_PATH + File.separator + LDU_RETAILMEDIA_DIR,
													EXTERNAL_STORAGE + File.separator + LDU_RETAILMEDIA_DIR,
													MIRROR_PATH + File.separator + LDU_LIVEDEMO_DIR,
													EXTERNAL_STORAGE + File.separator + LDU_LIVEDEMO_DIR};
	public static final String LOCAL_BUNDLE_FOLDERNAME = ".retail-bundle";
	public static final String LOCAL_BUNDLE_FOLDER = MIRROR_PATH + File.separator + LOCAL_BUNDLE_FOLDERNAME;
	/**
	 * Same file name as the Downloads update file, but placed in MIRROR_PATH/.retail-bundle.
	 */
	public static final String LOCAL_MAINFILE_PATH = LOCAL_BUNDLE_FOLDER + File.separator + LOCAL_UPDATE_FILE_NAME;
	public static final String LOCAL_CONTENT_FOLDERNAME = ".retail-contents";
	public static final String LOCAL_RETAILCONTENT_FOLDER = MIRROR_PATH + File.separator + LOCAL_CONTENT_FOLDERNAME;
	/**
	 * Both subfolders sit under MIRROR_PATH/.retail-contents, for example
	 * MIRROR_PATH/.retail-contents/client-exp.
	 */
	public static final String LOCAL_EXP_FOLDER = LOCAL_RETAILCONTENT_FOLDER + File.separator + "client-exp";
	public static final String LOCAL_CONTENT_FOLDER = LOCAL_RETAILCONTENT_FOLDER + File.separator + "contents";
	/**
	 * Absolute form of the same Downloads directory that the update file paths above are built
	 * from.
	 */
	private static final String EXT_DOWNLOAD_DIR = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
			.getAbsolutePath();


	// For Device Restoration
	public static final String DEFAULT_BR_FOLDER = EXTERNAL_STORAGE + File.separator + ".br";
	/**
	 * Each of these resolves under EXTERNAL_STORAGE/.br. This one is
	 * EXTERNAL_STORAGE/.br/hs/default, with dex and backup variants beside it.
	 */
	public static final String DEFAULT_HS_FOLDER = DEFAULT_BR_FOLDER + File.separator + "hs" + File.separator + "default";
	public static final String DEX_HS_FOLDER = DEFAULT_BR_FOLDER + File.separator + "hs" + File.separator + "dex";
	public static final String BACKUP_HS_FOLDER = DEFAULT_BR_FOLDER + File.separator + "hs" + File.separator + "backup_default";
	public static final String BACKUP_DEX_HS_FOLDER = DEFAULT_BR_FOLDER + File.separator + "hs" + File.separator + "backup_dex";
	public static final String WIFI_BR_FOLDER = DEFAULT_BR_FOLDER + File.separator + "wifi";

	// For experience management
	public static final String CONTENT_DIR_NAME = ".RetailContent";
	public static final String DEFAULT_CONTENT_PATH = EXTERNAL_STORAGE + File.separator + CONTENT_DIR_NAME;
	public static final String APP_CONTENT_DIR_NAME = "appcontent";
	public static final String DEFAULT_ASSETS_PATH = DEFAULT_CONTENT_PATH + File.separator + ".apks";
	/**
	 * Uses a hidden .data folder, unlike the plain data folder in the two roots below, one under
	 * the mirror and one under external storage.
	 */
	public static final String DEFAULT_INSTALL_PATH = EXTERNAL_STORAGE + File.separator + "Android" + File.separator + ".data";
	public static final String EXT_DATA_ROOT = MIRROR_PATH + File.separator + "Android" + File.separator + "data";
	public static final String EXT_DATA_ROOT2 = EXTERNAL_STORAGE + File.separator + "Android" + File.separator + "data";
	public static final String APP_CONTENT_ZIPFILE = "appcontent.zip";

	// HomeScreen and wallpaper setup
	public static final String STA_DIR_NAME = "sta";
	/**
	 * Bare file and folder names, with no root joined to them here.
	 */
	public static final String HOMESCREEN_BACKUP_EXML = "homescreen.exml";
	public static final String CONFIG_XML_NAME = "RetailModeConfig.xml";
	public static final String DEX_HOMESCREEN_BACKUP_EXML = "desktoplauncher.exml";
	public static final String HOME_WALLPAPER_NAME = "homescreen_wallpaper.png";
	public static final String CUSTOM_HOME_WALLPAPER_NAME = "homescreen_wallpaper2.png";
	public static final String LAUNCHER_DIR_NAME = "launcher";
	public static final String LAUNCHER_CONFIG_FILE = "launcher.json";
	public static final String DEX_LAUNCHER_DIR_NAME = "dexlauncher";
	public static final String DEX_LAUNCHER_CONFIG_FILE = "dex_launcher.json";
	public static final String KIDSMODE_DIR_NAME = "kidsmode";
	public static final String KIDSMODE_CONFIG_FILE = "kidsmode.json";

	// Others
	public static final String EXPERIENCE_VALIDATION_JSON = "ExpValidator.json";

	// Event Player
	public static final String EVENT_PLAYER_FOLDER = EXT_DATA_ROOT2 + File.separator + "com.samsung.sea.events.player";
	/**
	 * The folder name repeats the literal of PkgConstants.PACKAGE_EVENT_PLAYER instead of
	 * referencing it, so changing one leaves the other as it was.
	 */
	public static final String EVENT_PLAYLIST_FOLDER = EVENT_PLAYER_FOLDER + File.separator + "files" + File.separator + "playlist";

	// For preinstalled retailmedia.
	public static final String PREINSTALLED_RETAILMEDIA = "preinstalled_retailmedia.txt";
	public static final String OPTIMAL_APP_LIST_FILE = "optimal_app.xml";
}
