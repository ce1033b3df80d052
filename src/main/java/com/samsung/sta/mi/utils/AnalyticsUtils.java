/*
 * Static helpers that collect device and user data as strings: account names of a given type, the
 * connected Wi-Fi SSID, non-system package names, and a per-app counter kept in Settings.Global
 * under the caller's package name. getShopperID reads the counter, initShopperID advances it, and
 * shopperID joins it with the device ID. Timestamp conversion uses the class-wide year, formatter
 * and buffer set up below.
 */
package com.samsung.sta.mi.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Set;
import java.util.TimeZone;

public class AnalyticsUtils {
	private final static String TAG = "AnalyticsUtils";

	/**
	 * Current year as text, captured once by the static block at class load and not updated
	 * afterwards.
	 */
	private static String year = null;

	private static final String utcTimestampFormat = "yyyy-MM-dd HH:mm:ss.SSS";
	private static final String appLogTimeStampFormat = "MM-dd HH:mm:ss.SSS";

	/**
	 * Shared formatter and buffer reused by getTimestampInUTC; each call re-applies the pattern
	 * and zone and clears the buffer before use, so earlier state does not carry over.
	 */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat();

	private static StringBuilder strBuffer = new StringBuilder();

	static {
		Calendar calendar = Calendar.getInstance();
		year = Integer.toString(calendar.get(Calendar.YEAR));
	}

	/**
	 * Returns each account name of accountType in AccountManager order, or null rather than an
	 * empty array when there are none.
	 */
	public static String[] getAccountsByType(Context context, String accountType) {
		String[] accountsName = null;

		final AccountManager accountManager = AccountManager.get(context);


		final Account[] accounts = accountManager.getAccountsByType(accountType);
		if (accounts.length > 0) {
			accountsName = new String[accounts.length];
			int i = 0;
			for (Account account : accounts) {
				accountsName[i++] = account.name;
			}
		}

		return accountsName;
	}

	/**
	 * Returns null unless the Wi-Fi network reports connected and connection info is available.
	 */
	public static String getCurrentSsid(Context context) {
		String ssid = null;
		ConnectivityManager connManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (networkInfo.isConnected()) {
			final WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
			final WifiInfo connectionInfo = wifiManager.getConnectionInfo();
			if (connectionInfo != null) {
				// getSSID wraps UTF-8 names in double quotes; every quote character is removed, so
				// a name that itself contains quotes loses them too.
				ssid = connectionInfo.getSSID().replaceAll("\"", "");
			}
		}
		return ssid;
	}

	/**
	 * Follows each Google account name with a semicolon, e.g. accounts x and y give "x;y;"; null
	 * or no accounts gives the marker no-google-account.
	 */
	public static String getGoogleAccounts(Context context) {
		final String[] accounts = getAccountsByType(context, "com.google");
		String data = "";
		if (accounts == null || accounts.length == 0) {
			data = "no-google-account";
		} else {
			final StringBuilder strBuilder = new StringBuilder();
			for (int i = 0; i < accounts.length; ++i) {
				strBuilder.append(accounts[i] + ";");
			}
			data = strBuilder.toString();
		}
		return data;
	}

	/**
	 * Reads the counter stored in Settings.Global under this app's package name, or 0 if it was
	 * never written.
	 */
	static long getShopperID(Context context) {
		long shopperID = Settings.Global.getLong(context.getContentResolver(), context.getPackageName(), 0);
		Log.i(TAG, "current ShopperID: " + shopperID);
		return shopperID;
	}

	/**
	 * Same joining as getGoogleAccounts, each entry followed by ';'; an empty array gives an empty
	 * string.
	 */
	public static String getThirdPartyApps(String[] thirdPartyApps) {
		final StringBuilder stringBuilder = new StringBuilder();
		for (int i = 0; i < thirdPartyApps.length; ++i) {
			stringBuilder.append(thirdPartyApps[i] + ";");
		}
		return stringBuilder.toString();
	}

	/**
	 * Array form of the cached non-system package set from AppUtils, empty when there is no such
	 * package.
	 */
	public static String[] getThirdPartyApps(Context context) {
		Set<String> thirdPartyApps = AppUtils.getNonSystemPackages(context);

		if (thirdPartyApps.size() > 0) {
			return thirdPartyApps.toArray(new String[thirdPartyApps.size()]);
		} else {
			return new String[0];
		}
	}

	/**
	 * Expects "MM-dd HH:mm:ss.SSS" in local time; the class-load year is prepended, the text is
	 * parsed in the default zone, then re-formatted in UTC without the year. Returns null when
	 * parsing fails.
	 */
	private static String getTimestampInUTC(String timestamp) {
		Log.d("getTimestampInUTC: Input - ", timestamp);

		strBuffer.setLength(0);
		strBuffer.append(year);
		strBuffer.append("-");
		strBuffer.append(timestamp);

		try {
			dateFormat.applyPattern(utcTimestampFormat);
			dateFormat.setTimeZone(TimeZone.getDefault());
			Date date = dateFormat.parse(strBuffer.toString());

			// Zone and pattern switch only after parsing, so one formatter reads local time and
			// then writes UTC.
			dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			dateFormat.applyPattern(appLogTimeStampFormat);
			return dateFormat.format(date);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Increments the stored counter and writes it back, e.g. a stored 4 becomes 5, which is saved
	 * and returned; with nothing stored the first call yields 1.
	 */
	public static long initShopperID(Context context) {
		long shopperID = Settings.Global.getLong(context.getContentResolver(), context.getPackageName(), 0);
		shopperID += 1;
		Log.i(TAG, "next ShopperID: " + shopperID);
		Settings.Global.putLong(context.getContentResolver(), context.getPackageName(), shopperID);
		return shopperID;
	}

	/**
	 * The set checked holds every installed package, so this returns false for any installed
	 * package and true for one not installed or when the lookup throws.
	 */
	public static boolean isUserDownloadedApp(Context context, String packageName) {
		final Set<String> preInstalledPackages;
		try {
			preInstalledPackages = AppUtils.getPreInstalledPackages(context);
			if (preInstalledPackages != null && preInstalledPackages.contains(packageName)) {
				Log.d(TAG, packageName + " is part of preinstalled app");
				return false;
			}
		}
		catch (Exception e) {
			Log.d(TAG, "Cannot find pacakge: " + packageName);
		}
		return true;
	}

	/**
	 * Formats as "<deviceID>_<counter>", e.g. device ID D with counter 5 gives "D_5"; the counter
	 * is read, not advanced.
	 */
	public static String shopperID(Context context) {
		long shopperID = getShopperID(context);
		String strShopperID = String.format("%s_%d", DeviceUtils.getDeviceID(context), shopperID);
		Log.i(TAG, "ShopperID: " + strShopperID);
		return strShopperID;
	}

}
