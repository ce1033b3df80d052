/*
 * Resolves a coarse location from a web geolocation service and keeps it in a process-wide
 * singleton. getLocation returns the stored coordinates when both are nonzero. Otherwise it posts
 * to the service on the calling thread and parses latitude, longitude and accuracy from the JSON
 * reply. It stores those values and reports them as a network-provider Location through the
 * callback.
 */
package com.samsung.sta.mi.reporting;

import android.content.Context;
import android.location.Location;
import android.util.JsonReader;

import com.samsung.sta.mi.utils.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;

public class GeolocationApiFetcher extends LocationFetcher {

    private static GeolocationApiFetcher gObj = null;
    private static final String LOG_TAG = "GeolocationApiFetcher";
    String GOOGLE_SERVER_KEY = "YOUR_GOOGLE_API_KEY";
    String GOOGLE_GEOLOCATION_URL = "https://www.googleapis.com/geolocation/v1/geolocate?key=";
    private final Context mContext;

    private double mLongitude;
    private double mLatitude;
    private float mAccuracy;

    private GeolocationApiFetcher(Context context) {
        mContext = context;
        mLongitude = 0.0;
        mLatitude = 0.0;
        mAccuracy = 0;
    }


    /**
     * Synchronized so concurrent first calls create one instance; the context of the first call is
     * kept, and later contexts are ignored.
     */
    public static synchronized GeolocationApiFetcher getInstance(Context context) {

        if (gObj == null) {
            gObj = new GeolocationApiFetcher(context);
        }
        return gObj;
    }

    private void updateLocation(LocationResult result) {
        // Only latitude, longitude and accuracy are set on this Location, all taken from the
        // stored fields.
        Location location = new Location("network");
        location.setLatitude(mLatitude);
        location.setLongitude(mLongitude);
        location.setAccuracy(mAccuracy);
        Log.i(LOG_TAG, "Location: Latitude: " + mLatitude +
                " Longitude: " + mLongitude +
                " Accuracy: " + mAccuracy);
        result.gotLocation(location);
    }

    @Override
    public void getLocation(Context context, LocationResult result) {
        Log.i(LOG_TAG, "getLocation()");

        // A coordinate of exactly zero on either axis counts as no stored value, so such a
        // location is fetched again on every call.
        if (mLatitude != 0 && mLongitude != 0) {
            updateLocation(result);
            return;
        }

        HttpURLConnection urlConnection = null;
        try {
            // This is a blocking network call made on the caller's thread, and Android forbids
            // network calls on the main thread.
            URL url = new URL(GOOGLE_GEOLOCATION_URL + GOOGLE_SERVER_KEY);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setDoOutput(true);
            urlConnection.setRequestMethod("POST");
            urlConnection.connect();
            BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            JsonReader reader = new JsonReader(in);
            reader.beginObject();
            double latitude = 0.0;
            double longitude = 0.0;
            float accuracy = 0;
            while (reader.hasNext()) {
                String name = reader.nextName();
                // The reply nests lat and lng inside a location object next to accuracy. The
                // location case steps into that object and the lng case closes it, so lng is
                // expected as the object's last member.
                switch (name) {
                    case "lat":
                        latitude = reader.nextDouble();
                        break;
                    case "lng":
                        longitude = reader.nextDouble();
                        reader.endObject();
                        break;
                    case "accuracy":
                        accuracy = (float) reader.nextDouble();
                        break;
                    case "location":
                        reader.beginObject();
                        break;
                }
            }
            reader.endObject();
            // The fields change only after the whole object has parsed. On any exception the
            // catches leave the earlier values in place and updateLocation still runs, which
            // reports 0.0, 0.0 before the first successful lookup.
            mLatitude = latitude;
            mLongitude = longitude;
            mAccuracy = accuracy;
	    } catch (UnknownHostException e) {
            Log.d(LOG_TAG, "UnknownHostException: " + e.getMessage());
        } catch (IOException e) {
            Log.d(LOG_TAG, "IOException: " + e.getMessage());
        } catch (Exception e) {
            Log.d(LOG_TAG, "Exception: " + e.getMessage());
        } finally {
            assert urlConnection != null;
            urlConnection.disconnect();
        }
        updateLocation(result);
    }
}
