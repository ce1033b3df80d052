/*
 * Turns coordinates into addresses in two ways: a request to the Google geocoding web service
 * through HttpHelper, or the platform Geocoder. The web path builds the query, parses the reply
 * into a JSONObject and reads the first result's formatted_address. getLatLng reads the first
 * result's coordinates from such a reply.
 */
package com.samsung.sta.mi.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;

import com.samsung.sta.mi.http.HttpHelper;

import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationUtils {
    private static final String LOG_TAG = "LocationUtils";

    /**
     * The coordinates go in as the address text, for example "12.5,45.25", so the service is asked
     * to geocode the coordinate pair itself.
     */
    public static String getAddress(double latitude, double longitude) {
        JSONObject mJsonObj = getLocationFromGoogle(latitude + "," + longitude);

        return getAddress(mJsonObj);
    }

    /**
     * Takes only the first Geocoder match and joins its lines with newlines. Any exception, such
     * as a failed lookup, is logged and null is returned.
     */
    public static String getAddress(Context context, double lat, double lng) {
        String currentAddress = null;
        try {
            Geocoder geocoder = new Geocoder(context, Locale.US);
            List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);
            if (addresses.isEmpty())
                Log.e(LOG_TAG, "Unable to get address from location info");
            else {
                if (addresses.size() > 0) {
                    Address address = addresses.get(0);

                    StringBuilder addressBldr = new StringBuilder();
                    // getMaxAddressLineIndex() is the index of the last line, so it is inclusive
                    int totalAddLines = address.getMaxAddressLineIndex();
                    for (int count = 0; count <= totalAddLines; ++ count){
                        addressBldr.append(address.getAddressLine(count));
                        if (count < totalAddLines)
                            addressBldr.append("\n");
                    }

                    currentAddress = addressBldr.toString();
                    Log.d(LOG_TAG, "Address - " + currentAddress);
                }//end(addresses.size() > 0)
            }//end:else
        } catch (Exception e) {
            Log.e(LOG_TAG, "Exception: " + e);
        }

        return currentAddress;
    }

    /**
     * Returns null for a null object, a missing or empty results array, or a parse error.
     * Otherwise it returns the first result's formatted_address.
     */
    private static String getAddress(JSONObject locationObj) {
        if (locationObj != null) {
            try {
                if (locationObj.has("results")) {
                    JSONArray resultsArray = locationObj.getJSONArray("results");
                    if (resultsArray.length() > 0) {
                        JSONObject resultObject = resultsArray.getJSONObject(0);
                        if (resultObject != null)
                            return resultObject.getString("formatted_address");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * The address is URL encoded into the query string. Returns null only
     * when the request fails.
     */
    public static JSONObject getLocationFromGoogle(String address) {
        String url = "https://maps.google.com/maps/api/geocode/json?"
                + "address=" + Uri.encode(address) + "&ka&sensor=false";

        byte[] responseBuffer = HttpHelper.get(url);
        if ( responseBuffer != null ) {
            // Decodes with the platform default charset. A reply that is not valid JSON yields an
            // empty JSONObject, which getAddress then treats as having no results.
            String responseStr = new String(responseBuffer);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject = new JSONObject(responseStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject;
        } else
            return null;
    }

    public static class LatLng {
        final double latitude;
        final double longitude;

        public LatLng(double lat, double lng) {
            this.latitude = lat;
            this.longitude = lng;
        }
    }

    /**
     * Reads lng and then lat from the first result's geometry.location. A null object or a parse
     * failure leaves 0 for any value not yet read, so a failure on lat after lng succeeded returns
     * the real longitude with latitude 0.
     */
    public LatLng getLatLng(JSONObject jsonObj) {
        Double lon = new Double(0);
        Double lat = new Double(0);

        if (jsonObj != null) {
            try {
                lon = ((JSONArray)jsonObj.get("results")).getJSONObject(0)
                        .getJSONObject("geometry").getJSONObject("location")
                        .getDouble("lng");

                lat = ((JSONArray)jsonObj.get("results")).getJSONObject(0)
                        .getJSONObject("geometry").getJSONObject("location")
                        .getDouble("lat");
            } catch (JSONException e) {
                Log.e(LOG_TAG, "Exception: " + e);
            }
        }
        return new LatLng(lat, lon);
    }
}
