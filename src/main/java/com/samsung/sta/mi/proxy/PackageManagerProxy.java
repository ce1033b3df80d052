/*
 * Sets a preferred activity through PackageManager.replacePreferredActivity, found by reflection,
 * and falls back to addPreferredActivity when that lookup failed. getInstance keeps one shared
 * instance built on the application context. The constructor fetches the PackageManager and then
 * runs init, which caches the Method. Lookup failures are only logged and leave the field null,
 * and that null is what selects the fallback path.
 */
package com.samsung.sta.mi.proxy;

import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import com.samsung.sta.mi.utils.Log;

import java.lang.reflect.Method;

public class PackageManagerProxy {
	private static final String LOG_TAG = "PackageManagerProxy";
	static final int FOR_MEDIA = 1;
	static final int FORCE_SPEAKER = 1;
	static final int FORCE_NONE = 0;

	private Method replacePreferredActivity;
	private final Context mContext;

	private static PackageManagerProxy gObj = null;

	private PackageManager mPackageManager = null;


	/**
	 * Creates the shared instance under the class lock on first use; only the first caller's
	 * context is used, and later contexts are ignored.
	 */
	public static synchronized PackageManagerProxy getInstance(Context context) {
		if (gObj == null) {
			gObj = new PackageManagerProxy(context.getApplicationContext());
		}
		return gObj;
	}

	public PackageManagerProxy(Context context) {
		this.mContext = context;
		this.mPackageManager = this.mContext.getPackageManager();
		init();
	}

	/**
	 * The null check means a Method already cached on this instance is not looked up again.
	 */
	private void init() {
		try {
			if (replacePreferredActivity == null){
				Class<?> cls = (Class<?>) Class
						.forName("android.content.pm.PackageManager");
				Method action = null;
				action = cls.getMethod("replacePreferredActivity", IntentFilter.class, int.class,
						ComponentName[].class, ComponentName.class);  

				if(action == null) {
					return;
				}
				action.setAccessible(true);
				replacePreferredActivity = action;
			}
		} 
		catch (ClassNotFoundException e) {
			Log.e(
					LOG_TAG, "No Such Class Found Exception" + e.getMessage());
		} catch (NoSuchMethodException e) {
			Log.e(LOG_TAG,
					"No Such method Found Exception" + e.getMessage());
		} catch (Exception e) {
			Log.w(LOG_TAG, "General Exception occurred", e);
		}
	}

	/*
	 * Sets the preferred activity, through the reflected method when available
	 */
	public void replacePreferredActivity(IntentFilter filter, int match, ComponentName[] set, ComponentName activity) {
		try{
			// While init has not found the method, this path adds a preferred activity instead of
			// replacing one.
			if(replacePreferredActivity == null){
				mPackageManager.addPreferredActivity(filter, match, set, activity);
			}else{
				replacePreferredActivity.invoke(mPackageManager, filter, match, set, activity);
			}
		}catch(Exception e){
			// A failure on either path, including an exception thrown inside the reflected call,
			// is logged as a warning and not rethrown, so callers get no signal that it failed.
			Log.w(LOG_TAG, "Task removal failed", e);
		}
	}
}
