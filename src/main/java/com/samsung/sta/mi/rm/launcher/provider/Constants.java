/*
 * Names used to reach the launcher's content providers: the two provider authorities, the
 * favorites and taskbar table names, URI templates and column names. The item type and container
 * constants are inherited from the model class.
 */
package com.samsung.sta.mi.rm.launcher.provider;

/**
 * Common constants shared across application
 */
public class Constants extends com.samsung.sta.mi.rm.launcher.model.Constants {

	/**
	 * Both authorities, in the same order as the values of L_AUTHORITY and KITKAT_AUTHORITY.
	 */
	static final String[] AUTHORITIES = new String[] { "com.sec.android.app.launcher.providers.LauncherProvider",
			"com.sec.android.app.launcher.settings" };
	static final String TABLE_FAVORITES = "favorites";
	static final String TABLE_TASKBAR = "s_taskbar";
	static final String L_AUTHORITY = "com.sec.android.app.launcher.providers.LauncherProvider";
	static final String KITKAT_AUTHORITY = "com.sec.android.app.launcher.settings";
	
	/**
	 * Name of the query parameter that the URI templates below carry.
	 */
	static final String PARAMETER_NOTIFY = "notify";

	static final String CONTENT_URI = "content://%s/%s?notify=%s";

	/**
	 * These templates take only the authority; the table and the notify value are fixed in the
	 * text.
	 */
	static final String FAV_CONTENT_URI = "content://%s/favorites?notify=true";

	static final String TASKBAR_CONTENT_URI = "content://%s/s_taskbar?notify=true";

	static final String FAV_CONTENT_URI_NO_NOTIFICATION = "content://%s/favorites?notify=false";
	/**
	 * Most column names equal field names of ItemInfo, DexFavItemInfo or HSItemInfo, so a column
	 * value maps to the field of the same name; pkgName, containerId and secret match none of
	 * them.
	 */
	static String COL_SCREEN = "screen";

	static final String COL_CONTAINER = "container";

	static final String COL_CELLX = "cellX";
	static final String COL_CELLY = "cellY";
	static final String COL_SPANX = "spanX";
	static final String COL_SPANY = "spanY";
	static final String COL_INTENT = "intent";
	static final String COL_TITLE = "title";
	static final String COL_ICON_PACKAGE = "iconPackage";
	static final String COL_ICON_RESOURCE = "iconResource";
	static final String COL_ICON_TYPE = "iconType";
	static final String COL_ICON = "icon";
	static final String COL_ITEM_TYPE = "itemType";
	static final String COL_APP_WIDGETID = "appWidgetId";
	static final String COL_APP_WIDGET_PROVIDER = "appWidgetProvider";
	static final String COL_RANK = "rank";
	static final String COL_PROFILEID = "profileId";
	static final String COL_MODIFIED = "modified";
	static final String COL_RESTORED = "restored";
	static final String COL_OPTIONS = "options";
	static final String COL_REF_ID = "ref_id";
	static final String COL_ID = "_id";
	static final String COL_PKGNAME = "pkgName";
	static final String COL_CONTAINER_ID = "containerId";
	static final String COL_COLOR = "color";
	static final String COL_HIDDEN = "hidden";
	static final String COL_NEWCUE = "newCue";
	static final String COL_FESTIVAL = "festival";
	static final String COL_LOCK = "lock";
	static final String COL_SHOW = "show";
	static final String COL_ICON_MODE = "iconMode";
	static final String COL_IS_SYSTEM_APP = "isSystemApp";
	static final String COL_ICON_MOVIEURI = "iconMovieUri";
	static final String COL_SECRET = "secret";

}
