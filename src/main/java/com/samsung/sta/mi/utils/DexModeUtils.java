/*
 * Detects desktop mode by using reflection to read a constant and an instance field from the
 * current Configuration and comparing them. Where either field does not exist or cannot be read,
 * the exception is swallowed and the result stays false.
 */
package com.samsung.sta.mi.utils;

import android.content.Context;
import android.content.res.Configuration;

import java.lang.reflect.Field;

public class DexModeUtils {

	private static final String LOG_TAG = "DexModeUtils";
	
	public static boolean isCheckDexMode(Context context) {
		boolean result = false;
		Configuration config = context.getResources().getConfiguration();
		try {
			Class class_config = config.getClass();
			Field field_SEM_DESKTOP_MODE_ENABLED = class_config.getField("SEM_DESKTOP_MODE_ENABLED");
			// The field is read with the Class object as receiver; for a static field,
			// Field.getInt ignores the receiver.
			int flagMode_SEM_DESKTOP_MODE_ENABLED = field_SEM_DESKTOP_MODE_ENABLED.getInt(class_config);
			Field field_semDesktopModeEnabled = class_config.getField("semDesktopModeEnabled");
			int flagMode_semDesktopModeEnabled = field_semDesktopModeEnabled.getInt(config);
			// True only when the configuration's instance value equals the enabled constant.
			result = flagMode_SEM_DESKTOP_MODE_ENABLED == flagMode_semDesktopModeEnabled;
		} catch (NoSuchFieldException e1) {
   	
		} catch (IllegalAccessException e2) {

		} catch (IllegalArgumentException e3) {

		}
		
		if (result)
			Log.d(LOG_TAG, "In dex mode");

		return result;
	}
}
