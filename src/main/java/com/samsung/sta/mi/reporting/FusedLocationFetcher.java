/*
 * Obtains one device location through the Google Play services fused provider, and falls back to
 * the newest cached fix when no live update arrives in time. getLocation stores the caller's
 * callback and start time, then connects the client. onConnected asks for updates and schedules a
 * timeout on the handler. Whichever comes first reports through the callback inherited from
 * LocationFetcher and disconnects the client: a live update in onLocationChanged or the timeout
 * runnable. The client, handler, timeout runnable and start time are instance state shared by
 * these callbacks, so one instance serves one request at a time.
 */
package com.samsung.sta.mi.reporting;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.samsung.sta.mi.storage.RMSettings;
import com.samsung.sta.mi.utils.Log;

public class FusedLocationFetcher extends LocationFetcher
		implements GoogleApiClient.OnConnectionFailedListener, LocationListener, GoogleApiClient.ConnectionCallbacks {

    private static final String LOG_TAG = "FusedLocationFetcher";
    /**
     * Built once in the constructor with this object as both connection and failure listener, so
     * connect() leads to onConnected or onConnectionFailed here.
     */
    private GoogleApiClient mLocationClient;
    /**
     * Zero interval and fastest interval ask for updates as soon as the provider has them; the
     * first one ends the request anyway.
     */
    private static final LocationRequest REQUEST = LocationRequest.create()
            .setInterval(0)
            .setFastestInterval(0)
            .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
    private final Object locking = new Object();
    /**
     * Created with no looper argument, so it binds to the looper of the thread that constructs
     * this object, and the timeout runnable runs on that thread.
     */
    private Handler handler = new Handler();
    private Context mContext;
    private Runnable onFusedLocationProviderTimeout;
    /**
     * Wall-clock start of the current request, used only to log how long the fix took.
     */
    private Long now;

    public static final String LOCATION_RECEIVED = "fused.location.received";

    public FusedLocationFetcher(Context context) {
        mContext = context;
        mLocationClient = new GoogleApiClient.Builder(mContext)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
    }

    private void sendLocationUsingCallback(Location location) {
        mLocationResult.gotLocation(location);
    }

    /**
     * Picks the newest of the cached GPS, network and fused fixes without starting any request;
     * returns null when neither location permission is granted.
     */
    public Location getLastBestLocation() {
        LocationManager mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        Location locationGPS = null;
        Location locationNet = null;
        Location locationFused = null;
        Location locationBest;

        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return null;
		}
        // Read after the permission check, since the fused lookup throws without the permission.
        locationFused = LocationServices.FusedLocationApi.getLastLocation(mLocationClient);
        locationGPS = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        locationNet = mLocationManager.getLastKnownLocation("network");
        long GPSLocationTime = 0, NetLocationTime = 0, FusedLocationTime = 0;
        // GPS beats network only when it is strictly newer: GPS at 1000 against network at 900
        // picks GPS, while 900 against 900 picks network. When one is missing the other is taken,
        // and it may itself be null.
        if ((locationGPS == null) || (locationNet == null)) {
            if (locationGPS == null) {
                locationBest = locationNet;
            } else {
                locationBest = locationGPS;
            }
        } else {
            NetLocationTime = locationNet.getTime();
            GPSLocationTime = locationGPS.getTime();
            if (0 < GPSLocationTime - NetLocationTime) {
                locationBest = locationGPS;
            } else {
                locationBest = locationNet;
            }
        }

        // The fused location wins only when both exist and it is newer
        if (locationBest == null || locationFused == null) {
            return locationBest;
        }
        FusedLocationTime = locationFused.getTime();
        if (locationBest.getTime() < FusedLocationTime) {
            return locationFused;
        }
        return locationBest;
    }


    @Override
    public void getLocation(Context context, LocationResult result) {
        // Stored before connecting because onConnected and onLocationChanged both report through
        // it.
        this.mLocationResult = result;
        now = System.currentTimeMillis();
        mLocationClient.connect();
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.d(LOG_TAG, "Fused Location Provider got connected successfully");

        // Stays true only if requestLocationUpdates returns without throwing; when it throws, no
        // live fix will come, and the shorter timeout below ends the wait early.
        boolean isLastLocationAvailable = true;
        try {
            LocationServices.FusedLocationApi.requestLocationUpdates(mLocationClient, REQUEST, FusedLocationFetcher.this);
        } catch (SecurityException e) {
            Log.e(LOG_TAG, "SecurityException: " + e);
            isLastLocationAvailable = false;
        } catch (RuntimeException e) {
            Log.e(LOG_TAG, "RuntimeException: " + e);
            isLastLocationAvailable = false;
        } catch (Exception e) {
            Log.e(LOG_TAG, "Exception: " + e);
            isLastLocationAvailable = false;
        }

        onFusedLocationProviderTimeout = new Runnable() {
            public void run() {
                Log.d(LOG_TAG, "location Timeout");
                // The timeout path reports whatever getLastBestLocation finds, including null, so
                // the callback still fires when no fix exists.
                Location lastLocation = getLastBestLocation();

                sendLocationUsingCallback(lastLocation);

                if (lastLocation != null) {
                    Log.d(LOG_TAG, "Last best location returned [" + lastLocation.getLatitude() + "," +
                                    lastLocation.getLongitude() + "] in " + (System.currentTimeMillis() - now) + " ms");
                }

                if (mLocationClient.isConnected()) {
                    mLocationClient.disconnect();
                }
            }
        };

        int to_value;
        if (isLastLocationAvailable) {
            // A stored value of zero or less falls back to LOCATION_TIMEOUT, 60000 ms; a positive
            // value such as 15000 is used as is, in milliseconds.
            to_value = RMSettings.getInstance(mContext).getSettingAsInteger("location_timeout");
            if (to_value <= 0) {
                to_value = ReportingConstants.LOCATION_TIMEOUT;
            } else {
                Log.d(LOG_TAG, "DB Location timeout : " + to_value);
            }
        } else {
            // With no active update request the wait is cut to 1000 ms before the cached fix is
            // reported.
            to_value = 1000;
        }

        Log.d(LOG_TAG, "Location timeout : " + to_value);
        handler.postDelayed(onFusedLocationProviderTimeout, to_value);
    }


    @Override
    public void onConnectionSuspended(int i) {
        
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // No result is delivered on this path, so the callback is not called when the client fails
        // to connect.
        Log.d(LOG_TAG, "Error connecting to Fused Location Provider");
    }

    @Override
    public void onLocationChanged(Location location) {
        synchronized (locking) {
            Log.d(LOG_TAG, "Location received successfully [" + location.getLatitude() + "," +
                    location.getLongitude() + "] in " + (System.currentTimeMillis() - now) + " ms");
            // Cancelling the pending timeout first keeps the runnable from also reporting a cached
            // fix after this live one.
            handler.removeCallbacks(onFusedLocationProviderTimeout);

            // Updates are removed and the client disconnected only while it is connected, because
            // these client calls need a live connection.
            if (mLocationClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(mLocationClient, this);
            }

            sendLocationUsingCallback(location);
            if (mLocationClient.isConnected()) {
                mLocationClient.disconnect();
            }
        }
    }

    public void onDisconnected() {
        Log.d(LOG_TAG, "Fused Location Provider got disconnected successfully");
    }

}
