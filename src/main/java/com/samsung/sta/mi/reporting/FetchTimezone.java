/*
 * Returns the device's time zone id and caches it in RMSettings under set_timezone. With no stored
 * value, it gets a location from FetchLocation, which can block, and sends the coordinates to the
 * Google Maps time zone web service. The returned id is stored only when the response status is
 * "OK". Later calls return the stored value and skip all location and network work. A 0 coordinate
 * or a failed request yields null and stores nothing, so the next call tries again.
 */
package com.samsung.sta.mi.reporting;

import android.content.Context;
import android.location.Location;

import com.samsung.sta.mi.storage.RMSettings;
import com.samsung.sta.mi.utils.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class FetchTimezone {

	private static final String LOG_TAG = "FetchTimezone";
	private static final String GOOGLE_TIMEZONE_URL_PREFIX = "https://maps.googleapis.com/maps/api/timezone/json?location=";
	private static final String GOOGLE_TIMEZONE_URL_SUFFIX = "&timestamp=1331161200&key=";
	private static final String GOOGLE_SERVER_KEY = "YOUR_GOOGLE_SERVER_KEY";
	private final Context mContext;
	private static final String SETTING_SET_TIMEZONE = "set_timezone";

	private static FetchTimezone gObj = null;
	private final RMSettings mSettings;

	private FetchTimezone(Context context) {
		this.mContext = context;
		this.mSettings = RMSettings.getInstance(mContext);
	}

	public static synchronized FetchTimezone getInstance(Context context) {
		if (gObj == null) {
			gObj = new FetchTimezone(context.getApplicationContext());
		}
		return gObj;
	}

	/*
	 * Builds the Google time zone API url from the given latitude and
	 * longitude, requests it and parses the json response to return the
	 * time zone id, or null if it could not be fetched
	 */
	private static String getTimeZoneID(double lat, double lon) {
		String timeZoneID = null;
		HttpURLConnection connection = null;
		try {
			// Coordinates use Java's default double-to-text conversion, e.g. latitude 37.5 and
			// longitude 127.0 give "location=37.5,127.0".
			URL url = new URL(GOOGLE_TIMEZONE_URL_PREFIX + lat + "," + lon
					+ GOOGLE_TIMEZONE_URL_SUFFIX + GOOGLE_SERVER_KEY);
			connection = (HttpURLConnection) url.openConnection();
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.connect();
			BufferedReader bufferedInputStream = new BufferedReader(
					new InputStreamReader(connection.getInputStream()));
			StringBuilder jsonString = new StringBuilder();
			String jsonLine = null;
			while ((jsonLine = bufferedInputStream.readLine()) != null) {
				jsonString.append(jsonLine);
			}
			JSONObject jsonObject = new JSONObject(jsonString.toString());
			if (jsonObject != null) {
				// A response without "status" or "timeZoneId" throws JSONException, which is
				// caught below, so the method returns null.
				String status = jsonObject.getString("status");
				if (status.equals("OK")) {
					timeZoneID = jsonObject.getString("timeZoneId");
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			assert (connection != null);
			connection.disconnect();
		}
		return timeZoneID;
	}

	/*
	 * Returns true if setting is already set to persist storage return true
	 * else return false
	 */
	public boolean hasSetting() {
		return mSettings.hasSetting(SETTING_SET_TIMEZONE);
	}

	public String getTimeZone() {
		if(!hasSetting()) {
			Location location = FetchLocation.getLocation(mContext);
			String timeZone = null;
			if (location != null) {
				// Both coordinates must be nonzero, e.g. latitude 51.5 with longitude 0.0 is
				// skipped and null is returned; this also filters out the 0,0 placeholder from
				// FetchLocation.
				if (location.getLatitude() != 0.0
						&& location.getLongitude() != 0.0) {
					timeZone = getTimeZoneID(location.getLatitude(),
							location.getLongitude());
					if (timeZone != null) {
						// Only a successfully fetched id is persisted, and once it is stored
						// hasSetting makes later calls skip the lookup.
						mSettings.setSetting(SETTING_SET_TIMEZONE, timeZone);
					} else {
						Log.d(LOG_TAG, "Time zone is null");
					}
				}
			}
			return timeZone;
		}
		return mSettings.getSetting(SETTING_SET_TIMEZONE);
	}
}
