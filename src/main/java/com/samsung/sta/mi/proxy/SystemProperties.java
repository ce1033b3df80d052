/*
 * Reads and writes Android system properties by calling the hidden android.os.SystemProperties
 * get, getInt and set methods through reflection. The private constructor looks up the class and
 * the three methods once. The static helpers go through getInstance to the instance get and set
 * overloads. Those return the caller's default when a method is missing or a call fails.
 * Reflection failures are logged, not thrown.
 */
package com.samsung.sta.mi.proxy;

import com.samsung.sta.mi.utils.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SystemProperties {
	private static final String SYSTEM_CLASSNAME = "android.os.SystemProperties";

	private static final String LOG_TAG = SystemProperties.class.getSimpleName();

	private static SystemProperties gObj = null;
	private Method getInt;
	private Method get;
	private Method set;
	private Class<?> cls;

	private SystemProperties() {
		try {
			// Lookups run in order inside one try, so if get is not found, getInt and set stay
			// null too and every call falls back to its default or does nothing.
			cls = Class.forName(SYSTEM_CLASSNAME);
			get = cls.getDeclaredMethod("get", new Class<?>[] { String.class, String.class });
			// getInt with an int default, used by get(String, int).
			getInt = cls.getDeclaredMethod("getInt", new Class<?>[] { String.class, int.class });
			set = cls.getDeclaredMethod("set", new Class<?>[] { String.class, String.class });
		} catch (ClassNotFoundException e) {
			Log.e(LOG_TAG, "ClassNotFoundException: " + e);
		} catch (NoSuchMethodException e) {
			Log.e(LOG_TAG, "NoSuchMethodException: " + e);
		}
	}

	/**
	 * Builds the instance on the first call and returns that same instance afterwards.
	 */
	public static SystemProperties getInstance() {
		if (gObj == null) {
			gObj = new SystemProperties();
		}
		return gObj;
	}

	/**
	 * Delegates to get(String, int); e.g. getInt("k", 5) returns 5 when the reflected getInt is
	 * unavailable or its call fails.
	 */
	public static int getInt(String key, int def) {
		return getInstance().get(key, def);
	}

	public static String getString(String key, String def) {
		return getInstance().get(key, def);
	}

	/**
	 * Stores the int as its decimal text, e.g. 42 is written as "42".
	 */
	public static void setInt(String key, int value) {
		getInstance().set(key, String.valueOf(value));
	}

	public static void setString(String key, String value) {
		getInstance().set(key, value);
	}

	/**
	 * Returns the platform's getInt result, or def when the method was not found, the call
	 * returned null, or it threw an exception that is caught here.
	 */
	public int get(String key, int def) {
		try {
			if (getInt != null) {
				Object temp = getInt.invoke(null, key, def);
				if (temp != null) {
					def = (Integer) temp;
				}
			}
		} catch (InvocationTargetException e) {
			Log.e(LOG_TAG, "InvocationTargetException: " + e);
		} catch (IllegalAccessException e) {
			Log.e(LOG_TAG, "IllegalAccessException: " + e);
		}
		return def;
	}

	public String get(String key, String def) {
		try {
			if (get != null) {
				Object temp = get.invoke(null, new Object[] { key, def });
				// Only a String result replaces def; any other result leaves the caller's default
				// in place.
				if (temp != null && temp instanceof String) {
					def = (String) temp;
				}
			}
		} catch (InvocationTargetException e) {
			Log.e(LOG_TAG, "InvocationTargetException: " + e);
		} catch (IllegalAccessException e) {
			Log.e(LOG_TAG, "IllegalAccessException: " + e);
		}
		return def;
	}

	/**
	 * Does nothing when set was not found; failures of the reflected call are logged, so a caller
	 * cannot tell that a write did not happen.
	 */
	public void set(String key, String value) {
		try {
			if (set != null) {
				set.invoke(null, new Object[] { key, value });
			}
		} catch (InvocationTargetException e) {
			Log.e(LOG_TAG, "InvocationTargetException: " + e);
		} catch (IllegalAccessException e) {
			Log.e(LOG_TAG, "IllegalAccessException: " + e);
		}
	}
}
