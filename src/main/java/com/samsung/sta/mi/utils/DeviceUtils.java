/*
 * Static accessors for device identity, build details, radio addresses, battery level and cover
 * state, mostly single reads from platform services, system properties and AppSettings, or calls
 * passed on to ConnUtils and EdmPolicyUtils. getDeviceID falls back to the serial number when the
 * telephony ID is empty and completes a 14-character CDMA ID with a Luhn check digit. It also
 * parses and formats times in the 12-hour hh:mm a pattern.
 */
package com.samsung.sta.mi.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.samsung.sta.mi.AppSettings;
import com.samsung.sta.mi.LibraryAppBase;
import com.samsung.sta.mi.proxy.SystemProperties;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DeviceUtils extends TimeUtils {
	
	private static final String LOG_TAG = "DeviceUtils";
	/**
	 * Length of an MEID without its check digit; such IDs get one appended to reach 15.
	 */
	private static final int DEVICE_ID_MEID_LEN = 14;
	private static final String INTENT_SVIEWCOVER_ACTION = "com.samsung.cover.OPEN";
	private static final String INTENT_SVIEWCOVER_EXTRA = "coverOpen";

	public static String getAndroidID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

    /**
     * Returns this app's version code, or 0 when the package lookup fails.
     */
    public static int getAppVersionCode(Context context) {
        int appVersionCode = 0;
        PackageManager pkgManager = context.getPackageManager();
        try {
            PackageInfo pkgInfo = pkgManager.getPackageInfo(context.getPackageName(), 0);
            appVersionCode = pkgInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appVersionCode;
    }

	/**
	 * Integer division truncates: level 45 with scale 200 gives 22. Gives -1 when either extra is
	 * missing.
	 */
	public static int getBatteryPercentage(Intent batteryStatus) {
		int batteryLevel = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
	    int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
	    return (batteryLevel == -1 || scale == -1) ? -1 : ((batteryLevel * 100) / scale);
	}
	
	public static String getBluetoothAddress(Context context) {
		BluetoothAdapter bta = BluetoothAdapter.getDefaultAdapter();
		return bta.getAddress();
	}
	
	public static String getBuildID() {
		return Build.ID;
	}
	
	/**
	 * Build.TIME is in milliseconds; the formatter is pinned to UTC, so the trailing z prints that
	 * zone's name.
	 */
	public static String getBuildTime() {
		// UTC date and time of build
	            Calendar cal = Calendar.getInstance();
	            cal.setTimeInMillis(Build.TIME);
	            Date date = cal.getTime();
	            
	            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSz", Locale.US);
	            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
	            return formatter.format(date);
	}
	
	public static String getCPUAbi() {
        // Falls back to "unknown" when the property is unset.
        return SystemProperties.getString("ro.product.cpu.abi", "unknown");
	}
	
	public static String getCarrier() {
		return AppSettings.getInstance().getCarrierName();
	}
	
	/**
	 * Uses the telephony device ID if present, otherwise the serial number from EdmPolicyUtils.
	 */
	public static String getDeviceID(Context context) {
		TelephonyManager telephonyManager = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE));
		String deviceID = telephonyManager.getDeviceId();
		if (TextUtils.isEmpty(deviceID)) {
			deviceID = DeviceUtils.getSerialNumber(context);	// Use serial number if IMei not present
			Log.i(LOG_TAG, "Unable to get device id so using device searial number: ");
		} else {
			// Only a CDMA phone with a 14-character ID gets the check digit, giving 15 characters.
			if (deviceID.length() == DEVICE_ID_MEID_LEN && telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
				deviceID += getLuhnCheckDigit(deviceID);
			}
		}
		Log.i(LOG_TAG, "getDeviceID:  " + deviceID);
		return deviceID;
	}

    public static String getDeviceModel() {
        return Build.MODEL;
	}

	public static String getDeviceSKU() {
		// Gives null when the property is unset.
		return SystemProperties.getString("ril.product_code",null);
	}

	public static String getHardwareVersion() {
		return SystemProperties.getString("ril.hw_ver","");
	}

	/**
	 * Walks the digits from the right, doubling the rightmost and every second one after it,
	 * because the check digit will sit to their right; a doubled value above 9 loses 9. For "12":
	 * 2 doubles to 4, plus 1 gives 5, so the digit is 5, and "125" then passes the Luhn test.
	 */
	private static String getLuhnCheckDigit (String number) {
		int len = number.length() - 1;
		boolean even = true;
		int sum = 0;
		while (len >= 0) {
			int t = Character.getNumericValue(number.charAt(len));
			if (even) {
				t *= 2;
				if (t > 9) {
					t -= 9;
				}
			}
			sum += t;
			len--;
			even = !even;
		}
		// A sum already divisible by 10 needs check digit 0; otherwise the digit tops the sum up
		// to the next multiple of 10.
		if (sum % 10 != 0)
			return (String.valueOf(10 - sum % 10));
		else
			return "0";
	}
	public static String getName() {
		return AppSettings.getInstance().getDeviceName();
	}
	
	public static String getPlatform() {
		return "Android";
	}

	public static String getSName() {
		return AppSettings.getInstance().getDeviceSName();
	}
	
	public static String getSerialNumber(Context context){
		return EdmPolicyUtils.getSerialNumber(context);
	}
	
	public static String getSoftwareVersion(Context context){
		TelephonyManager telephonymanager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonymanager.getDeviceSoftwareVersion();
	}

	/**
	 * Any exception while reading the connection info leaves the result null.
	 */
	public static String getWifiAddress(Context context) {
		String mac = null;
		try{
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifiManager.getConnectionInfo();
			mac = info.getMacAddress(); 
		}
		catch(Exception e) {
			Log.e(LOG_TAG, "Exception: "+e);
		}
		return mac;
	}

	public static boolean isConnected(Context context) {
		return ConnUtils.isConnected(context);
	}
    
    /**
     * Registering a null receiver registers nothing and just returns the last sticky broadcast for
     * the cover action. With no such broadcast, or no extra in it, the cover counts as open.
     */
    public static boolean isCoverOpen() {
        boolean coverOpened = true;
        Intent intent = LibraryAppBase.getAppContext().registerReceiver(null, 
                new IntentFilter(INTENT_SVIEWCOVER_ACTION));
        if (intent != null) {
            coverOpened = intent.getBooleanExtra(INTENT_SVIEWCOVER_EXTRA, true);
        }
        
        return coverOpened;
    }
	
	public static boolean isDeviceInAirplaneMode(Context context) {
		return ConnUtils.isDeviceInAirplaneMode(context);
	}

	public static boolean isWiFiConnected(Context context) {
		return ConnUtils.isWiFiConnected(context);
	}
	
	public static boolean isWifiAdapterEnabled(Context context) {
		return ConnUtils.isWifiAdapterEnabled(context);
	}
	
	/**
	 * Parses a time such as "07:30 PM" and sets hour 19 and minute 30 on the current date; seconds
	 * and milliseconds keep their current values. If parsing fails, the current date and time are
	 * returned unchanged.
	 */
	public static Calendar parseTime(String time){
		Calendar calendar = Calendar.getInstance(Locale.US);
		try{
			SimpleDateFormat simpledateformat = new SimpleDateFormat("hh:mm a", Locale.US);
			Date date = simpledateformat.parse(time);
		
			calendar.set(Calendar.HOUR_OF_DAY, date.getHours());
	        calendar.set(Calendar.MINUTE, date.getMinutes());
		}catch(ParseException pe){
			Log.e(LOG_TAG, "Exception: "+pe);
		}
		return calendar;
	}
	
	/**
	 * Formats in the default time zone on a 12-hour clock, so 19:30 gives "07:30 PM".
	 */
	public static String formatTime(long timeInMilis){
		SimpleDateFormat dateFormatter = new SimpleDateFormat("hh:mm a", Locale.US);
		return dateFormatter.format(timeInMilis);
	}
}
