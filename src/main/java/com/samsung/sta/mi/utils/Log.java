/*
 * Wraps android.util.Log behind a bit mask: each level is one bit, and a call writes only when
 * canLog finds all of its bits set in LOG_LEVEL. LOG_LEVEL starts at error only. loadLogLevel
 * widens it to the debugging mask when DEBUG is true, so getBuildConfigValue(Context) must run
 * first for the build's DEBUG flag to count. loadLogLevel also sets LOG_TAG_PREFIX, which log
 * writes put before the tag. The e and t methods also pass their message to showToast. Calls that
 * are filtered out return 0 instead of the platform's result.
 */
package com.samsung.sta.mi.utils;

import android.content.Context;
import android.os.Environment;

import com.samsung.sta.mi.AppSettings;

import java.io.File;
import java.lang.reflect.Field;

public class Log {

	/**
	 * Each level is a distinct single bit, so levels can be OR-ed into one mask and tested
	 * independently.
	 */
	public static final int LOG_LEVEL_VERBOSE 	= 0x01;
	public static final int LOG_LEVEL_INFO 		= 0x02;
	public static final int LOG_LEVEL_DEBUG 	= 0x04;
	public static final int LOG_LEVEL_WARNING 	= 0x08;
	public static final int LOG_LEVEL_ERROR 	= 0x10;
	public static final int LOG_LEVEL_TOAST		= 0x20;
	
	/**
	 * Holds every bit except TOAST, so a debug build logs at every level but never shows toasts.
	 */
	public static final int LOG_LEVEL_DEBUGGING = LOG_LEVEL_VERBOSE | LOG_LEVEL_INFO | LOG_LEVEL_DEBUG | LOG_LEVEL_WARNING | LOG_LEVEL_ERROR;
	public static final int LOG_LEVEL_ALL		= LOG_LEVEL_VERBOSE | LOG_LEVEL_INFO | LOG_LEVEL_DEBUG | LOG_LEVEL_WARNING | LOG_LEVEL_ERROR | LOG_LEVEL_TOAST;
	
	/**
	 * Stays empty until loadLogLevel copies it from AppSettings, so earlier calls log with the
	 * bare tag.
	 */
	protected static String LOG_TAG_PREFIX = "";
	
	public static boolean DEBUG = false;
	public static boolean DEBUGGABLE = false;
	
	/**
	 * Current mask read by canLog; only loadLogLevel and setLogLevel change it.
	 */
	private static int LOG_LEVEL = LOG_LEVEL_ERROR;

   /**
    * Requires all bits of logLevel to be enabled, not just one: with LOG_LEVEL 0x1F, canLog(0x24)
    * computes 0x1F & 0x24 = 0x04, which is not 0x24, so it returns false.
    */
   public static boolean canLog(int logLevel) {
	   return ( (LOG_LEVEL & logLevel) == logLevel);
   }
   
   
   public static int d(String tag, String msg) {
	   if (!canLog(Log.LOG_LEVEL_DEBUG))
		   return 0;
	   
	   return (android.util.Log.d(LOG_TAG_PREFIX + tag, msg));
   }
   
   public static int d(String tag, String msg, Throwable tr) {
	   if (!canLog(Log.LOG_LEVEL_DEBUG))
		   return 0;
	   
	   return (android.util.Log.d(LOG_TAG_PREFIX + tag, msg, tr));
   }
   
   /*
    * Print out the bytes of the array
    */
   public static int d(String tag, byte[] array) {
	   // A null array is skipped and returns 0, like a filtered call.
	   if (!canLog(Log.LOG_LEVEL_DEBUG) || array == null)
		   return 0;

       StringBuilder sb = new StringBuilder();
       sb.append("[");
       
       for (byte b : array) {
           
           // Bytes are appended as signed decimals with no separator, so {1, -2} logs as "[1-2]".
           sb.append(b);
       }
       sb.append("]");
		   
		return (android.util.Log.d(LOG_TAG_PREFIX + tag, sb.toString()));
  
   }

   public static int e(String tag, String msg) {
	   if (!canLog(Log.LOG_LEVEL_ERROR))
		   return 0;
	   
	   // The toast shows the tag without LOG_TAG_PREFIX and appears only if showToast's stricter
	   // mask check passes.
	   showToast(tag + " : " + msg);
	   
	   return (android.util.Log.e(LOG_TAG_PREFIX + tag, msg));
   }
   
   public static int e(String tag, String msg, Throwable tr) {
	   if (!canLog(Log.LOG_LEVEL_ERROR))
		   return 0;
	   
	   showToast(tag + " : " + msg);
	   
	   return (android.util.Log.e(LOG_TAG_PREFIX + tag, msg, tr));
   }
   
   /**
    * Loads <package name>.BuildConfig and reads a public static field from it. A missing class, a
    * missing field or an access failure prints the stack trace and returns null.
    */
   public static Object getBuildConfigValue(Context context, String fieldName) {
	     try {
	         Class<?> clazz = Class.forName(context.getPackageName() + ".BuildConfig");
	         Field field = clazz.getField(fieldName);
	         return field.get(null);
	     } catch (ClassNotFoundException e) {
	         e.printStackTrace();
	     } catch (NoSuchFieldException e) {
	         e.printStackTrace();
	     } catch (IllegalAccessException e) {
	         e.printStackTrace();
	     }

	     return null;
	 }
	   
   public static void getBuildConfigValue(Context context) {
		// for Debug/Release purposes using reflection to access DEBUG value from the BuildConfig
		   
		   Boolean buildConfigDebugValue =  (Boolean) getBuildConfigValue(context, "DEBUG");
			// Boolean.TRUE.equals treats null as false, so a missing BuildConfig or DEBUG field
			// leaves DEBUG false.
			DEBUG = Boolean.TRUE.equals(buildConfigDebugValue); // debug / release mode
   }

   public static int getLogLevel() {
	   return LOG_LEVEL;
   }
   
   public static int i(String tag, String msg, Throwable tr) {
	   if (!canLog(Log.LOG_LEVEL_INFO))
		   return 0;
	   
	   return (android.util.Log.i(LOG_TAG_PREFIX + tag, msg, tr));
   }
   
   public static int i(String tag, String msg) {
	   if (!canLog(Log.LOG_LEVEL_INFO))
		   return 0;
	   
	   return (android.util.Log.i(LOG_TAG_PREFIX + tag, msg));
   }
   
   /**
    * Replaces any mask set earlier through setLogLevel, so calling this afterwards discards that
    * setting.
    */
   public static void loadLogLevel(Context context) {

		if (DEBUG == false)
		LOG_LEVEL = Log.LOG_LEVEL_ERROR;
		else
				LOG_LEVEL = Log.LOG_LEVEL_DEBUGGING;

		LOG_TAG_PREFIX = com.samsung.sta.mi.AppSettings.buildConfig().LOG_TAG_PREFIX;
	}
   
	/**
	 * Sizes are converted with integer division by 1,048,576, so 1,572,864 bytes reports 1 Mb. The
	 * line is written at debug level and is dropped unless the debug bit is set.
	 */
	public static void printFSMemory() {
		File path = Environment.getExternalStorageDirectory();
		long bytesAvailable = path.getTotalSpace();
		bytesAvailable = (bytesAvailable / (1024 * 1024));

		long bytesAvailable1 = path.getUsableSpace();
		bytesAvailable1 = (bytesAvailable1 / (1024 * 1024));

		long bytesAvailable2 = path.getFreeSpace();
		bytesAvailable2 = (bytesAvailable2 / (1024 * 1024));

		Log.d("FS-Memory-Footprint", String.format("Total Space(%d in Mb)"
				+ "\t" + "Usable Space(%d in Mb)" + "\t"
				+ "Free space(%d in Mb)", bytesAvailable, bytesAvailable1, bytesAvailable2));

	}
	
   public static void printStackTrace(String tag, StackTraceElement[] stacktrace) {
	   if (!canLog(Log.LOG_LEVEL_DEBUG))
		   return;
	   
	   // Each frame becomes its own debug line under the same tag.
	   for(StackTraceElement ste : stacktrace) {
		    d (LOG_TAG_PREFIX + tag, ste.toString());
		}
	}
   
   /**
    * Stores the mask as given, with no range check, and always reports true.
    */
   public static boolean setLogLevel(Context context, int logLevel) {
	   LOG_LEVEL = logLevel;
	   return true;
   }
   
   public static void showLongToast(String msg) {
	   if (!canLog(Log.LOG_LEVEL_TOAST)) return;
	   HelperUtils.showToast(msg, true);
   }

   public static void showShortToast(String msg) {
	   if (!canLog(Log.LOG_LEVEL_TOAST)) return;
	   HelperUtils.showToast(msg, false);
   }
   
   protected static void showToast(String msg) {
	   // Because the bits are distinct, the sum 0x20 + 0x04 equals their OR (0x24), so a toast
	   // needs both the toast and debug bits.
	   if (!canLog(Log.LOG_LEVEL_TOAST + Log.LOG_LEVEL_DEBUG)) return;
	   HelperUtils.showToast(msg, false);
   }
   
   /**
    * Logs at debug level and toasts only the message, without the tag.
    */
   public static int t(String tag, String msg) {
	   if (!canLog(Log.LOG_LEVEL_DEBUG))
		   return 0;
	   
	   showToast(msg);
	   
	   return (android.util.Log.d(LOG_TAG_PREFIX + tag, msg));
   }
   
   public static int t(String tag, String msg, Throwable tr) {
	   if (!canLog(Log.LOG_LEVEL_DEBUG))
		   return 0;
	   
	   showToast(msg);
	   
	   return (android.util.Log.d(LOG_TAG_PREFIX + tag, msg, tr));
   }

   public static int v(String tag, String msg) {
	   if (!canLog(Log.LOG_LEVEL_VERBOSE))
		   return 0;

	   return (android.util.Log.v(LOG_TAG_PREFIX + tag, msg));
   }
   
  public static int v(String tag, String msg, Throwable tr) {
	   if (!canLog(Log.LOG_LEVEL_VERBOSE))
		   return 0;
	   
	   return (android.util.Log.v(LOG_TAG_PREFIX + tag, msg, tr));
   }
   
   public static int w(String tag, String msg) {
	   if (!canLog(Log.LOG_LEVEL_WARNING))
		   return 0;
	   
	   return (android.util.Log.w(LOG_TAG_PREFIX + tag, msg));
   }
   
   public static int w(String tag, String msg, Throwable tr) {
	   if (!canLog(Log.LOG_LEVEL_WARNING))
		   return 0;
	  
	   return (android.util.Log.w(LOG_TAG_PREFIX + tag, msg, tr));
   }
   
   /**
    * Writes at warning level exactly as w does.
    */
   public static int s(String tag, String msg) {
	   if (!canLog(Log.LOG_LEVEL_WARNING))
		   return 0;
	   
	   return (android.util.Log.w(LOG_TAG_PREFIX + tag, msg));
   }
   
   public static int s(String tag, String msg, Throwable tr) {
	   if (!canLog(Log.LOG_LEVEL_WARNING))
		   return 0;
	   
	   return (android.util.Log.w(LOG_TAG_PREFIX + tag, msg, tr));
   }  
}
