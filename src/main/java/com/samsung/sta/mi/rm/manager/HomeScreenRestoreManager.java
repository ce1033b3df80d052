/*
 * Restores the launcher home screen and its wallpaper, in phone mode or in Dex mode. The
 * constructor fixes the file locations: launcher.json, dex_launcher.json and the wallpapers under
 * the app's files folder, and the exml profiles under StaPath folders. initManager loads
 * launcher.json into mLauncherData when the setting allows it. onBackup and onRestore call
 * restoreHS, which resets the launcher or restores it from a profile and then adds the loaded
 * shortcuts, so initManager has to run first for shortcuts to appear. onRestore can also reset
 * themes and the default launcher and restore the wallpaper, and deinitManager drops the loaded
 * data.
 */
package com.samsung.sta.mi.rm.manager;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.samsung.sta.mi.AppSettings;
import com.samsung.sta.mi.StaPath;
import com.samsung.sta.mi.config.ConfigSettings;
import com.samsung.sta.mi.rm.kids.KidsModeProvider;
import com.samsung.sta.mi.rm.launcher.BRManager;
import com.samsung.sta.mi.rm.launcher.DexHSManager;
import com.samsung.sta.mi.rm.launcher.HSManager;
import com.samsung.sta.mi.rm.launcher.model.DexConfig;
import com.samsung.sta.mi.rm.launcher.model.HSItemInfo;
import com.samsung.sta.mi.rm.launcher.model.HomeScreenInfo;
import com.samsung.sta.mi.rm.launcher.model.Launcher;
import com.samsung.sta.mi.rm.launcher.provider.TWFavProvider;
import com.samsung.sta.mi.rm.utils.StaUtils;
import com.samsung.sta.mi.utils.FileUtils;
import com.samsung.sta.mi.utils.Log;

import java.io.File;

public class HomeScreenRestoreManager implements RestoreManager{

	private static final String LOG_TAG = "HomeScreenRestoreManager";
	/**
	 * Created by getInstance and kept for the life of the process with the first context it was
	 * given.
	 */
	private static HomeScreenRestoreManager gObj = null;

	private final Context mContext;
	private final String mRootDir;

	private BRManager mBRMgr;
	private Launcher mLauncherData = null;
	private File mConfigFile;
	private File mDexConfigFile;
	private File mWallpaperFile;
	private File mCustomWallpaperFile;
	private File mDexWallpaperFile;
	private File mCustomDexWallpaperFile;
	private File mDefaultProfile;
	private File mProfile;
	private File mDefaultDexProfile;
	private File mDexProfile;
	
	


	public static final String INSTALL_TIME_WALLPAPER_NAME = "homescreen_wallpaper3.png";
	private static final String RETAIL_APP_ALIAS = "retailapp";
	private static final String RETAIL_DEMO_ALIAS = "retaildemo";
	

	/**
	 * Creates the launcher folder but reads no file; whether each file exists is checked when it
	 * is used.
	 */
	private HomeScreenRestoreManager(Context context){
		mContext = context;
		mRootDir = getLauncherFolder(mContext);
		
		mBRMgr = BRManager.getInstance(context);
		
		FileUtils.makeDirectory(mRootDir);
		mConfigFile = new File(getFilePath("launcher.json"));
		mDexConfigFile = new File(getFilePath("dex_launcher.json"));
		mWallpaperFile = new File(getHomeWallpaperPath(mContext));
		mCustomWallpaperFile = new File(getCustomWallpaperPath(mContext));
		mDexWallpaperFile = new File(getDexHomeWallpaperPath(mContext));
		mCustomDexWallpaperFile = new File(getCustomDexWallpaperPath(mContext));
		mDefaultProfile = new File(getDefaultProfilePath());
		mProfile= new File(getProfilePath());
		mDefaultDexProfile= new File(getDefaultDexProfilePath());
		mDexProfile= new File(getDexProfilePath());
	}

	private boolean configXmlExists(){
		return (mDefaultProfile.exists() || mProfile.exists());
	}
	private boolean dexconfigXmlExists(){
		return (mDefaultDexProfile.exists() || mDexProfile.exists());
	}
	private File getConfigFile(){
		return mConfigFile;
	}
	/**
	 * The rdu or ldu profile wins over the default profile; the default is returned even when
	 * neither exists, which is why restoreHS checks configXmlExists first.
	 */
	private File getConfigXmlFile(){
		if(!mProfile.exists()){
			return mDefaultProfile;
		}
		return mProfile;
	}

	private static String getCustomDexWallpaperPath(Context context){
		return getDexLauncherFolder(context) + File.separator
				+ "homescreen_wallpaper2.png";
	}

	private static String getCustomWallpaperPath(Context context){
		return getLauncherFolder(context) + File.separator
				+ "homescreen_wallpaper2.png";
	}

	private String getDefaultProfilePath(){
		String profilePath = StaPath.DEFAULT_HS_FOLDER + File.separator
				+ "homescreen.exml";
		return profilePath;
		
	}
	private String getDefaultDexProfilePath(){
		String profilePath = StaPath.DEX_HS_FOLDER + File.separator
				+ "desktoplauncher.exml";
		return profilePath;
		
	}
	private File getDexConfigFile(){
		return mDexConfigFile;
	}
	private File getDexConfigXmlFile(){
		if(!mDexProfile.exists()){
			return mDefaultDexProfile;
		}
		return mDexProfile;
	}


	public static String getDexEXMLPath(){
		String dexExmlPath = StaPath.BACKUP_DEX_HS_FOLDER + File.separator
				+ "desktoplauncher.exml";
		return dexExmlPath;
	}

	private static String getDexHomeWallpaperPath(Context context){
		return getDexLauncherFolder(context) + File.separator
				+ "homescreen_wallpaper.png";
	}

	public static String getDexLauncherFolder(Context context) {
		return context.getFilesDir().getAbsolutePath() + File.separator
				+ "dexlauncher";
	}

	/**
	 * The subfolder comes from the IS_LDU build flag: a non-LDU build gives
	 * DEX_HS_FOLDER/rdu/desktoplauncher.exml and an LDU build gives
	 * DEX_HS_FOLDER/ldu/desktoplauncher.exml.
	 */
	private  String getDexProfilePath(){

		String model = "unknown" + File.separator;
		String countryCode = "";
		if (!AppSettings.buildConfig().IS_LDU) {
			countryCode += "rdu" + File.separator;
		} else {
			countryCode += "ldu" + File.separator;
		}

		final String profilePath = StaPath.DEX_HS_FOLDER  + File.separator + countryCode + "desktoplauncher.exml";
		return profilePath;
	}


	/**
	 * The custom Dex wallpaper is used when present, otherwise the standard Dex wallpaper.
	 */
	private File getDexWallpaperFile(){
		if(!mCustomDexWallpaperFile.exists()){
			return mDexWallpaperFile;
		}
		return mCustomDexWallpaperFile;
	}

	public static String getEXMLPath(){
		String exmlPath = StaPath.BACKUP_HS_FOLDER + File.separator
				+ "homescreen.exml";
		return exmlPath;
	}


	public static String getFilePath(Context context, String filename){
		return getLauncherFolder(context) + File.separator
				+ filename;
	}

	private String getFilePath(String filename){
		return mRootDir + File.separator
				+ filename;
	}

	private static String getHomeWallpaperPath(Context context){
		return getLauncherFolder(context) + File.separator
				+ "homescreen_wallpaper.png";
	}

	private static String getInstallTimeDexWallpaperPath(Context context){
		return getDexLauncherFolder(context) + File.separator
				+ INSTALL_TIME_WALLPAPER_NAME;
	}

	private static String getInstallTimeWallpaperPath(Context context){
		return getLauncherFolder(context) + File.separator
				+ INSTALL_TIME_WALLPAPER_NAME;
	}

	/**
	 * Synchronized so that concurrent first calls build only one instance; the context of any
	 * later call is ignored.
	 */
	public static synchronized HomeScreenRestoreManager getInstance(Context context){
		if(gObj == null)
			gObj = new HomeScreenRestoreManager(context);
		return gObj;
	}

	public static String getLauncherFolder(Context context) {
		return context.getFilesDir().getAbsolutePath() + File.separator + "launcher";
	}

	private  String getProfilePath(){

		String model = "unknown" + File.separator;
		String countryCode = "";
		if (!AppSettings.buildConfig().IS_LDU) {
			countryCode += "rdu" + File.separator;
		} else {
			countryCode += "ldu" + File.separator;
		}


		final String profilePath = StaPath.DEFAULT_HS_FOLDER  + File.separator + countryCode + "homescreen.exml";
		return profilePath;
	}

	private File getWallpaperFile(){
		if(!mCustomWallpaperFile.exists()){
			return mWallpaperFile;
		}
		return mCustomWallpaperFile;
	}
	/**
	 * BRManager receives the folder holding the chosen profile, not the profile file itself.
	 */
	private void restoreHS() {

		Log.v(LOG_TAG, "restoreHS(p)");
		if(!AppSettings.getInstance().dexMode()){
			if (!configXmlExists()) {
				// no exml
				HSManager.getInstance(mContext).reset();
			}else {
				BRManager.restoreDefaultHS(mContext, getConfigXmlFile().getParentFile().getAbsolutePath());
			}
		}else {
			if(!dexconfigXmlExists()){
				// no dex exml; dex homescreen
				DexHSManager.getInstance(mContext).resetProvider();
				setDexHomescreen();
			}else {
				BRManager.restoreDexHS(mContext, getDexConfigXmlFile().getParentFile().getAbsolutePath());

			}	
		}
		// Runs in both modes after the profile step, so the launcher.json shortcuts are written on
		// top of the restored layout.
		addLauncherShortcuts();
	}
	
	private String setDexHomescreen(){
		String content = FileUtils.readFile(mDexConfigFile);
		if(content != null){
			GsonBuilder builder = new GsonBuilder();
			// Only DexConfig fields marked with Gson's @Expose are read from the JSON.
			builder.excludeFieldsWithoutExposeAnnotation();
			Gson gson = builder.create();

			DexConfig dexconfig = gson.fromJson(content, DexConfig.class);

			DexHSManager.getInstance(mContext).setHomescreen(dexconfig);
		}
		return content;
	}

	private void setHomescreenFlags(){
		// Only the folder of the active profile gets these flags, and only when a profile exists.
		final int flags = com.samsung.rcc.utils.FileUtils.FLAG_READ_ALL | com.samsung.rcc.utils.FileUtils.FLAG_EXECUTE_ALL;

		if(configXmlExists()) {
			com.samsung.rcc.utils.FileUtils.setFlags(getConfigXmlFile().getParentFile(), flags);
		}
	}

	/**
	 * Changes the items in place: "retaildemo" becomes the package from
	 * StaUtils.getRetailDemoPackageName, "retailapp" becomes this app's own package, and other
	 * names stay as they are.
	 */
	private void translateRetailDemo(final Launcher launcher) {

		for (final HomeScreenInfo hsInfo : launcher.hsInfo) {
			if (null == hsInfo || null == hsInfo.hsItems) continue;

			for (final HSItemInfo hsItem : hsInfo.hsItems) {
				if (null == hsItem.appPkgName) continue;

				if (RETAIL_DEMO_ALIAS.equals(hsItem.appPkgName)) {
					hsItem.appPkgName = StaUtils.getRetailDemoPackageName(mContext);
				} else if (RETAIL_APP_ALIAS.equals(hsItem.appPkgName)) {
					hsItem.appPkgName = mContext.getPackageName();
				}
			}
		}
	}
	/**
	 * Moves the install-time wallpaper to the home wallpaper path only when no home wallpaper
	 * exists yet, so an existing one is never overwritten.
	 */
	public static void useCurrentWallpaper(Context context){

		Log.v(LOG_TAG, "useCurrentWallpaper()");
		File currDefWallpaperFile = new File(getInstallTimeWallpaperPath(context));
		File defWallpaperFile = new File(getHomeWallpaperPath(context));
		if(currDefWallpaperFile.exists() && !defWallpaperFile.exists())
			FileUtils.moveFile(getInstallTimeWallpaperPath(context), getHomeWallpaperPath(context));
	}


	/**
	 * Writes the shortcuts of launcher.json to the launcher's home screen. A copy is translated,
	 * so the aliases stay in the loaded data for the next restore.
	 */
	public void addLauncherShortcuts(){
		// Nothing is added unless initManager loaded launcher.json and it contained home screen
		// entries.
		if (mLauncherData == null || mLauncherData.hsInfo == null) {
			return;
		}
		final Launcher launcher = mLauncherData.clone();
		translateRetailDemo(launcher);
		final TWFavProvider provider = TWFavProvider.getInstance(mContext);
		// With resetAll set, the current home screen is cleared before the items are written.
		if (launcher.resetAll) {
			provider.resetHomeScreen();
		}
		provider.setHomeScreenInfo(launcher.hsInfo, true);
	}


	@Override
	public void deinitManager() throws Exception {
		mLauncherData = null;

	}

	@SuppressWarnings("unused")
	@Override
	public void initManager() throws Exception {

		// Plain Gson here, unlike the Dex path, so every field of Launcher is read whether or not
		// it carries @Expose.
		final Gson gson = new GsonBuilder().create();
		mLauncherData = null;

		final File file = getConfigFile();

		// Gson returns null for null input, so an unreadable file leaves mLauncherData null and
		// addLauncherShortcuts does nothing.
		if (ConfigSettings.instance(mContext).useSetShortcutsOnHomescreen() && file.exists()) {
			String content = FileUtils.readFile(file);
			mLauncherData = gson.fromJson(content, Launcher.class);
		}

		setHomescreenFlags();

	}

	@Override
	public void onBackup() throws Exception {

		Log.v(LOG_TAG, "onBackup()");
		
		// The home screen is restored first, then the install-time wallpaper paths for both
		// folders are handed to BRManager.backupWallpaper.
		restoreHS();

		FileUtils.makeDirectory(getLauncherFolder(mContext));
		FileUtils.makeDirectory(getDexLauncherFolder(mContext));
		BRManager.backupWallpaper(mContext, new File(getInstallTimeWallpaperPath(mContext)));
		BRManager.backupWallpaper(mContext, new File(getInstallTimeDexWallpaperPath(mContext)));

	}

	@Override
	public void onRestore() throws Exception {
		Log.v(LOG_TAG, "onRestore()");

		boolean resetHomescreen = ConfigSettings.instance(mContext).useResetHomescreen();
		boolean resetDefLauncher = ConfigSettings.instance(mContext).resetDefaultLauncher();


		if(ConfigSettings.instance(mContext).resetDefaultTheme())
			ThemeRestoreManager.resetThemes(mContext);

		// Either setting resets the default launcher, but only resetHomescreen also restores the
		// layout, the wallpaper and the kids-mode exit.
		if (resetDefLauncher || resetHomescreen) {
			mBRMgr.resetDefaultLauncher();
		}

		if(resetHomescreen) {
			restoreHS();
			mBRMgr.setEasymode(false, false);
			// The Dex mode flag picks the wallpaper set; in each set the custom file is used if it
			// exists.
			if(!AppSettings.getInstance().dexMode()){
				mBRMgr.restoreWallpaper(getWallpaperFile());
			}else{
				mBRMgr.restoreWallpaper(getDexWallpaperFile());
			}
			KidsModeProvider.exitKidsHome(mContext.getApplicationContext());
		}
	}



}
