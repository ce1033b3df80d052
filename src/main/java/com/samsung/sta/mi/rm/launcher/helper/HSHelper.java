/*
 * Allocates and binds an app widget ID for a widget provider, working through the launcher
 * package's Context when it can be found. getAppWidgetId accepts either a flattened component name
 * or a bare package name. It returns -1 for null input, for a package with no widget provider, or
 * when binding is refused.
 */
package com.samsung.sta.mi.rm.launcher.helper;

import android.annotation.TargetApi;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.samsung.sta.mi.rm.utils.Log;
import com.samsung.sta.mi.rm.utils.StaUtils;

public class HSHelper {

	private static final String LOG_TAG = "HSHelper";

	private static Context mLauncherContext = null;

	@TargetApi(android.os.Build.VERSION_CODES.JELLY_BEAN)
	public static int getAppWidgetId(final Context context, String componentName) {

		if (componentName != null) {
			String pkgName = componentName;
			// A string without '/' does not unflatten, so cmp is null and the whole string is used
			// as the package. For example, "com.example.clock" stays whole, while
			// "com.example/.Clock" gives package com.example.
			ComponentName cmp = ComponentName.unflattenFromString(componentName);
			if (cmp != null) {
				pkgName = cmp.getPackageName();
			}

			Context lcontext = getLauncherContext(context);

			AppWidgetManager awm = AppWidgetManager.getInstance(lcontext);
			AppWidgetHost appWidgetHost = new AppWidgetHost(lcontext, 1024);

			AppWidgetProviderInfo appWidgetInfo = null;

			// The loop keeps the first matching provider in the order getInstalledProviders
			// returns them.
			if (cmp == null) {
				// Only a package name was given: pick the first widget provider of that package
				for (AppWidgetProviderInfo widgetInfo : awm.getInstalledProviders()) {

					ComponentName widgetPkgName = widgetInfo.provider;

					if (widgetPkgName.getPackageName().equals(pkgName)) {
						appWidgetInfo = widgetInfo;
						break;
					}
				}

				if (appWidgetInfo == null) {
					return -1;
				}

				cmp = new ComponentName(appWidgetInfo.provider.getPackageName(),
						appWidgetInfo.provider.getClassName());
			}

			final PackageManager pm = lcontext.getPackageManager();

			// This lookup only logs the receiver, and a missing receiver does not stop allocation.
			try {
				ActivityInfo activityInfo = pm.getReceiverInfo(cmp, 0);
				if (activityInfo != null) {
					Log.i(LOG_TAG, "ActivityInfo - " + activityInfo.toString());
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}


			final int appWidgetId = appWidgetHost.allocateAppWidgetId();

			Log.i(LOG_TAG, "allocateAppWidgetId - " + appWidgetId);

			// When binding is not permitted, the freshly allocated ID is deleted before returning
			// -1, so it is not left allocated.
			boolean allowedToBindWidget = awm.bindAppWidgetIdIfAllowed(appWidgetId, cmp);
			if (!allowedToBindWidget) {
				Log.e(LOG_TAG, "Error binding widget with provider" + cmp.toString());
				appWidgetHost.deleteAppWidgetId(appWidgetId);
				return -1;
			}
			return appWidgetId;
		}
		return -1;
	}

	/**
	 * The launcher Context is cached only once a lookup succeeds. On failure, the caller's context
	 * is returned uncached, so the next call tries the lookup again.
	 */
	public static Context getLauncherContext(Context context) {
		if (mLauncherContext == null) {
			mLauncherContext = com.samsung.sta.mi.utils.StaUtils.getPackageContext(context,
					StaUtils.getLauncherPackage(context));
		}

		if (mLauncherContext == null) {
			Log.e(LOG_TAG, "Unable to get Launcher context");
			return context;
		}
		return mLauncherContext;
	}
}
