/*
 * Extends the shared logger with a level persisted under "rm_log_level" in RMSettings.
 * loadLogLevel runs the parent's load first and then overrides it with the stored level; a stored
 * 0 means unset and becomes 31 in debug or debuggable builds and 16 otherwise. setLogLevel applies
 * a level, persists it and always returns true.
 */
package com.samsung.sta.mi.rm.utils;

import android.content.Context;

import com.samsung.sta.mi.storage.RMSettings;

public class Log extends com.samsung.sta.mi.utils.Log{

    public static void loadLogLevel(Context context) {
		com.samsung.sta.mi.utils.Log.loadLogLevel(context);
		int logLevel = RMSettings.getInstance(context).getSettingAsInteger("rm_log_level");
		if (logLevel == 0) {
			if (DEBUG || DEBUGGABLE)
					logLevel = 31;
			else
				logLevel = 16;
		}
		com.samsung.sta.mi.utils.Log.setLogLevel(context, logLevel);
	}

    public static boolean setLogLevel(Context context, int level) {
		com.samsung.sta.mi.utils.Log.setLogLevel(context, level);
		RMSettings.getInstance(context).setSetting("rm_log_level", level);
		return true;
	}
}
