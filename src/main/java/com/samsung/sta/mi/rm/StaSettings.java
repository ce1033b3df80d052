package com.samsung.sta.mi.rm;

import android.content.Context;
import android.content.SharedPreferences;

import com.samsung.sta.mi.helper.ApkxVersions;

/**
 * Stores the installed content version information.
 */
public class StaSettings {

	/**
	 * Private preferences file holding installed content versions. Each setter commits
	 * synchronously.
	 */
	public static final String CONTENT_INFO_PREFERENCE_NAME = "content_info";

	public static final String INSTALLED_APKX_PATCH_VERSION = "apkxPatchVersion";

	public static final String INSTALLED_APKX_VERSION = "apkxVersion";

	public static final String IS_SIDELOADED = "isSideLoaded";

	/** The single instance. */
	private static StaSettings gObj = null;

	/**
	 * Gets the single instance of StaSettings.
	 * 
	 * @param context
	 *            the context
	 * @return single instance of StaSettings
	 */
	public synchronized static StaSettings getInstance(Context context) {
		// Lazily created once with the application context, so the Context passed on later calls
		// is ignored.
		if (gObj == null) {
			gObj = new StaSettings(context.getApplicationContext());
		}
		return gObj;
	}

	private Context mAppContext;

	private SharedPreferences mPref;

	/**
	 * Instantiates new StaSettings.
	 * 
	 * @param appContext
	 *            the app context
	 */
	private StaSettings(Context appContext) {
		super();
		mAppContext = appContext;
		mPref = mAppContext.getSharedPreferences(
				CONTENT_INFO_PREFERENCE_NAME, Context.MODE_PRIVATE);
	}	

	/**
	 * Gets the main version.
	 * 
	 * @return the main version
	 */
	public int getMainVersion() {
		// With nothing stored, the main version defaults to ApkxVersions.MAIN and the patch
		// version defaults to 0.
		return mPref.getInt(INSTALLED_APKX_VERSION, ApkxVersions.MAIN);
	}

	/**
	 * Gets the patch version.
	 * 
	 * @return the patch version
	 */
	public int getPatchVersion() {
		return mPref.getInt(INSTALLED_APKX_PATCH_VERSION, 0);
	}

	/**
	 * Checks if is sideloaded.
	 * 
	 * @return true, if is sideloaded
	 */
	public boolean isSideloaded() {
		// Defaults to true, so content counts as sideloaded until setSideloaded(false) is stored.
		return mPref.getBoolean(IS_SIDELOADED, true);
	}

	/**
	 * Sets the main version.
	 * 
	 * @param mainVersion
	 *            the new main version
	 */
	public void setMainVersion(int mainVersion) {
		SharedPreferences.Editor e = mPref.edit();
		e.putInt(INSTALLED_APKX_VERSION, mainVersion);
		e.commit();
	}

	/**
	 * Sets the patch version.
	 * 
	 * @param patchVersion
	 *            the new patch version
	 */
	public void setPatchVersion(int patchVersion) {
		SharedPreferences.Editor e = mPref.edit();
		e.putInt(INSTALLED_APKX_PATCH_VERSION, patchVersion);
		e.commit();
	}

	/**
	 * Sets the sideloaded.
	 * 
	 * @param sideloaded
	 *            the new sideloaded
	 */
	public void setSideloaded(boolean sideloaded) {
		SharedPreferences.Editor e = mPref.edit();
		e.putBoolean(IS_SIDELOADED, sideloaded);
		e.commit();
	}
}
