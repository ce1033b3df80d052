/*
 * Base type for location sources: getLocation starts a lookup, and the result arrives later
 * through the LocationResult callback.
 */
package com.samsung.sta.mi.reporting;

import android.content.Context;
import android.location.Location;

public abstract class LocationFetcher {
    protected LocationResult mLocationResult;
    public abstract void getLocation(Context context, LocationResult result);

    public static abstract class LocationResult {
        public abstract void gotLocation(Location location);
    }
}
