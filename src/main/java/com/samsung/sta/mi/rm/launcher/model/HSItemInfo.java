/*
 * Describes one home screen or taskbar item as Gson reads and writes it, with only @Expose fields
 * mapped to JSON. After Gson builds an item, parse fills in its widget id. For an item given only
 * a package or component name, parse also builds a launch intent URI and a title from the
 * PackageManager. getAppPkgName turns such a URI back into a component name, and clone gives the
 * shallow copy that HomeScreenInfo uses when it copies a screen.
 */
package com.samsung.sta.mi.rm.launcher.model;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.samsung.sta.mi.rm.launcher.helper.HSHelper;
import com.samsung.sta.mi.rm.utils.Log;

/**
 * Modal class for storing launcher info items that is displayed in
 * launcher/taskbar
 */
public class HSItemInfo implements Cloneable{

	private static final String LOG_TAG = "HSItemInfo";

	@Expose
	@SerializedName("appWidgetName")
	public String appWidgetName;

	@Expose
	@SerializedName("appPkgName")
	public String appPkgName;
	
	/**
	 * Transient, so Gson skips these; they keep their Java defaults after parsing.
	 */
	public transient int screen;
	public transient int folderIdx;
	public transient int _id;
	
	@Expose
	@SerializedName("container")
	public int container = Constants.CONTAINER_DESKTOP;

	@Expose
	@SerializedName("parentId")
	public int parentId = -1;

	@Expose
	@SerializedName("itemType")
	public int itemType = Constants.ITEM_TYPE_APPLICATION;

	@Expose
	@SerializedName("title")
	public String title;

	@Expose
	@SerializedName("iconType")
	public int iconType;

	@Expose
	@SerializedName("cellX")
	public int cellX;

	@Expose
	@SerializedName("cellY")
	public int cellY;

	@Expose
	@SerializedName("spanX")
	public int spanX = 1;

	@Expose
	@SerializedName("spanY")
	public int spanY = 1;
	
	/**
	 * Not in JSON; parse sets it from appWidgetName through HSHelper, and it stays -1 until then.
	 */
	public transient int appWidgetId = Constants.INVALID_WIDGET_ID;
	
	@Expose
	@SerializedName("intent")
	public String intent;

	@Expose
	@SerializedName("iconResource")
	public String iconResource;

	@Expose
	@SerializedName("icon")
	public byte[] icon;

	@Expose
	@SerializedName("iconPackage")
	public String iconPackage;

	@Expose
	@SerializedName("folderId")
	public int folderId;

	@Expose
	@SerializedName("color")
	public int color;

	@Expose
	@SerializedName("profileId")
	public int profileId;

	@Expose
	@SerializedName("iconMovieUri")
	public String iconMovieUri;

	@Expose
	@SerializedName("iconMode")
	public int iconMode;

	@Expose
	@SerializedName("isSystemApp")
	public int isSystemApp;

	@Expose
	@SerializedName("show")
	public int show;

	/**
	 * Looks up the widget bound to id through the AppWidgetManager of the context HSHelper
	 * returns, and gives its provider component, or null when no info exists for that id.
	 */
	public static ComponentName getAppWidgetInfo(Context context, int id) {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(HSHelper.getLauncherContext(context));
		AppWidgetProviderInfo info = appWidgetManager.getAppWidgetInfo(id);
		return info == null ? null : info.provider;
	}

	/**
	 * Call after Gson has built the item: it resolves the widget id by name first, then fills
	 * intent and title when only appPkgName was given.
	 */
	public static void parse(Context context, HSItemInfo item) {
		item.appWidgetId = HSHelper.getAppWidgetId(context, item.appWidgetName);
		translateIntent(context, item);
	}

	/**
	 * Runs only when appPkgName is set and intent is null, so an item that already has an intent
	 * is left as it is.
	 */
	private static void translateIntent(Context context, HSItemInfo item) {
		if (item.appPkgName != null && item.intent == null) {
			PackageManager packageManager = context.getPackageManager();
			try {
				// A flattened name such as "com.example/.Main" gives a component directly; a bare
				// package such as "com.example" unflattens to null and falls back to that
				// package's launch activity.
				ComponentName component = ComponentName.unflattenFromString(item.appPkgName);
				if (component == null) {
					Intent launchActivityIntent = packageManager.getLaunchIntentForPackage(item.appPkgName);
					// The package is unknown or has no launcher activity: the item keeps a null
					// intent and its JSON title.
					if (launchActivityIntent == null) {
						Log.w(LOG_TAG,"Invalid Package : "+item.appPkgName);
						return;
					}
					component = launchActivityIntent.getComponent();
				}
				
				// Throws NameNotFoundException for a component that does not exist; the catch
				// below logs it and leaves intent null.
				ActivityInfo activityInfo = packageManager.getActivityInfo(component, 0);
				// The activity label replaces any title from JSON.
				item.title = activityInfo.loadLabel(packageManager).toString();
				Intent launchIntent = new Intent(Intent.ACTION_MAIN);
				launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				launchIntent.setComponent(component);
				launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				// Stored as a URI string so it serializes as text; getAppPkgName parses it back.
				item.intent = launchIntent.toUri(0);
			} catch (NameNotFoundException e) {
				Log.e(LOG_TAG, "Failed to translate Retail demo shortcut", e);
			}
		}
	}
	
	/**
	 * Reverses translateIntent: parses an intent URI and returns its component as "package/class".
	 * It returns null for null input, for a bad URI, or for a URI with no component, because the
	 * resulting NullPointerException is caught as well.
	 */
	public static String getAppPkgName(Context context, String intent){
		String appPkgName = null;
		if(intent != null){
			try {
				appPkgName = Intent.parseUri(intent, 0).getComponent().flattenToString();
			} catch (Exception e) {
				Log.e(LOG_TAG, "Failed to retrieve App pkg name", e);
			}
		}
		return appPkgName;
	}
	
	/**
	 * Object.clone makes a shallow field copy, so the icon bytes are shared with the original. The
	 * exception cannot occur because the class implements Cloneable.
	 */
	@Override
	public HSItemInfo clone(){
		Object obj = null;
		try {
			obj = super.clone();
			return (HSItemInfo) obj;
		} catch (CloneNotSupportedException e) {
		}
		return (HSItemInfo) obj;
	}
}
