/*
 * Static pass-throughs to platform utilities for services, system properties, files, hex
 * conversion, address parsing and proc-file reading. Most methods forward directly. The two marked
 * hidden go through invokeHidden and give null instead of throwing when the call cannot be made.
 */
package com.sec.analytics.data.collection.adapterlayer;

import android.net.NetworkUtils;
import android.os.Environment;
import android.os.FileUtils;
import android.os.IBinder;
import android.os.ServiceManager;
import android.os.SystemProperties;
import android.util.Log;

import com.android.internal.util.HexDump;

import java.io.File;
import java.net.InetAddress;

public class UtilsAdapter {

	public static void addService(String name, IBinder service) {
		ServiceManager.addService(name, service);
	}

	public static boolean copyFile(File srcFile, File destFile) {
		return FileUtils.copyFile(srcFile, destFile);
	}

	public static int getIntSystemProperty(String key, int def) {
		return SystemProperties.getInt(key, def);
	}

	public static int getPermissions(String file, int[] ignore) {
		return -1;
	}

	public static IBinder getService(String name) {
		return ServiceManager.getService(name);
	}

	public static String getSystemProperty(String key) {
		return SystemProperties.get(key);
	}

	public static String getSystemProperty(String key, String def) {
		return SystemProperties.get(key, def);
	}

	/**
	 * Hidden and gone from newer platforms: null where it is missing.
	 */
	public static File getSystemSecureDirectory() {
		// An empty type array looks up a static method that takes no arguments.
		return (File) invokeHidden(Environment.class, "getSystemSecureDirectory", new Class<?>[0]);
	}

	public static byte[] hexStringToByteArray(String hexString) {
		return HexDump.hexStringToByteArray(hexString);
	}

	public static String intToHexString(int value, boolean withPrefix,
			int minWidth) {
		return IntegralToString.intToHexString(value, withPrefix, minWidth);
	}

	public static InetAddress numericToInetAddress(String addrString) {
		return NetworkUtils.numericToInetAddress(addrString);
	}

	/**
	 * Hidden and gone from newer platforms: null where it is missing.
	 */
	public static byte[] parseNumericAddress(String ipString) {
		// The string is passed as the single String argument. A null result is returned as null
		// rather than dereferenced; otherwise the raw address bytes are returned, for example four
		// bytes for an IPv4 literal.
		InetAddress address = (InetAddress) invokeHidden(InetAddress.class, "parseNumericAddress",
				new Class<?>[] { String.class }, ipString);
		return address == null ? null : address.getAddress();
	}

	/**
	 * Calls a hidden static method by reflection; null when it is missing or fails.
	 */
	static Object invokeHidden(Class<?> cls, String name, Class<?>[] types, Object... args) {
		try {
			// A null target works only for static methods. Every exception, including one thrown
			// by the invoked method itself, is logged under the method name and turned into null.
			return cls.getMethod(name, types).invoke(null, args);
		} catch (Exception e) {
			Log.e("UtilsAdapter", name + " not available: " + e);
			return null;
		}
	}

	public static void readProcLines(String file, String[] formatStrings,
			long[] outSizes) {
		android.os.Process.readProcLines(file, formatStrings, outSizes);
	}

	public static int setPermissions(String file, int mode, int uid, int gid) {
		return FileUtils.setPermissions(file, mode, uid, gid);
	}

	public static void setSystemProperty(String key, String val) {
		SystemProperties.set(key, val);
	}

	public static String toHexString(byte[] buffer) {
		return HexDump.toHexString(buffer);
	}

}
