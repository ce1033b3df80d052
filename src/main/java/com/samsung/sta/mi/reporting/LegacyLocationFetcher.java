/*
 * Obtains one location from the platform LocationManager by listening to the GPS and network
 * providers at once on a dedicated looper thread. getLocation starts that thread, registers both
 * listeners on its looper and schedules a Timer task. The first fix from either listener cancels
 * the timer and reports through the inherited callback. It then unregisters both listeners and
 * stops the thread. If the timer fires first, it unregisters the listeners and reports the newer
 * of the two cached fixes instead. The manager, provider flags, timer and thread are instance
 * fields shared by these paths.
 */
package com.samsung.sta.mi.reporting;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.samsung.sta.mi.storage.RMSettings;
import com.samsung.sta.mi.utils.Log;

import java.util.Timer;
import java.util.TimerTask;

public class LegacyLocationFetcher extends LocationFetcher {

    private LocationManager mLocationManager;
    /**
     * Snapshot of provider state taken in getLocation; the timeout task reads cached fixes only
     * for providers that were enabled at that point.
     */
    private boolean mGPSEnabled;
    private boolean mNetworkEnabled;
    private Timer mLocationTimer;
    private static final String LOG_TAG = "LocationFetcher";

    LocationListenerReceiverThread mLocationListenerReceiverThread = null;

    /**
     * Blocks inside the thread's getLooper until the new thread has prepared its looper; returns
     * null only when no thread has been started.
     */
    private synchronized Looper getLocationListenerThreadLooper() {
        Log.d(LOG_TAG, "getLocationListenerThreadLooper");
        if (mLocationListenerReceiverThread == null) {
            return null;
        } else {
            return mLocationListenerReceiverThread.getLooper();
        }
    }

    private class LocationListenerReceiverThread extends Thread {
        private Looper mLooper = null;
        private int THREAD_INIT_DELAY = 200;
        private final Object looperLock = new Object();

        /**
         * Quits the looper only if run has already created it.
         */
        public synchronized void exit() {
            Log.d(LOG_TAG, "LocationListenerReceiverThread: exit()");
            if (mLooper != null) {
                Log.d(LOG_TAG, "LocationListenerReceiverThread: Calling quit");
                mLooper.quit();
            }
        }

        /**
         * Nothing calls notify when run sets the looper, so this method polls: each wait releases
         * the monitor for up to 200 ms, which lets run enter its synchronized block, and then
         * rechecks. An interrupt is only printed, and the loop goes on.
         */
        public synchronized Looper getLooper() {
            if (mLooper == null) {
                while (mLooper == null) {
                    Log.d(LOG_TAG, "LocationListenerReceiverThread: getLooper() - Looper NOT ready");
                    try {
                        wait(THREAD_INIT_DELAY);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                return mLooper;
            } else {
                Log.d(LOG_TAG, "LocationListenerReceiverThread: getLooper() - Looper ready");
                return mLooper;
            }
        }

        @Override
        public void run() {
            Log.d(LOG_TAG, "LocationListenerReceiverThread: run()");
            Looper.prepare();

            // Published under the thread's monitor so getLooper sees the value; loop() then blocks
            // this thread, dispatching listener callbacks until exit quits it.
            synchronized (this) {
                mLooper = Looper.myLooper();
            }
            Looper.loop();
        }
    }


    private synchronized void startLocationListenerThread() {
        Log.d(LOG_TAG, "startLocationListenerThread()");
        if (mLocationListenerReceiverThread == null) {
            mLocationListenerReceiverThread = new LocationListenerReceiverThread();
            mLocationListenerReceiverThread.start();
        }
    }

    private synchronized void stopLocationListenerThread() {
        Log.d(LOG_TAG, "stopLocationListenerThread()");
        if (mLocationListenerReceiverThread != null) {
            mLocationListenerReceiverThread.exit();
            // Clearing the reference lets the next getLocation create a fresh thread, since a Java
            // thread cannot be started twice.
            mLocationListenerReceiverThread = null;
        }
    }


    /**
     * Compares the cached GPS and network fixes and counts a missing one as time 0. With GPS
     * missing and network at 5000, 0 - 5000 is not positive, so network wins; equal times also go
     * to network. With both missing the result is null.
     */
    public Location getLastBestLocation(Context context) {
        if (mLocationManager == null) {
            mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }

        Location locationGPS = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

        Location locationNet = mLocationManager.getLastKnownLocation("network");
        long GPSLocationTime = 0, NetLocationTime = 0;
        if (locationGPS != null) {
            GPSLocationTime = locationGPS.getTime();
        }
        if (locationNet != null) {
            NetLocationTime = locationNet.getTime();
        }
        if (0 >= GPSLocationTime - NetLocationTime) {
            return locationNet;
        }
        else {
            return locationGPS;
        }
    }

    @Override
    public void getLocation(Context context, LocationResult result) {
        Log.d(LOG_TAG, "getLocation");
        this.mLocationResult = result;
        if (mLocationManager == null) {
            mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }

        mGPSEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        mNetworkEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        // With neither provider enabled, the callback gets null at once, and no thread, listener
        // or timer is created.
        if (!mGPSEnabled && !mNetworkEnabled) {
            Log.e(LOG_TAG, "Unable to find location providers");
            mLocationResult.gotLocation(null);
            return;
        }

        startLocationListenerThread();

        if (mGPSEnabled) {
            // Zero minimum time and distance ask for every update; callbacks run on the listener
            // thread's looper, not the caller's.
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsLocationListener, getLocationListenerThreadLooper());
        }
        if (mNetworkEnabled) {
            mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, networkLocationListener, getLocationListenerThreadLooper());
        }

        // A stored value of zero or less falls back to LOCATION_TIMEOUT, 60000 ms.
        int to_value = RMSettings.getInstance(context).getSettingAsInteger("location_timeout");
        if (to_value <= 0) {
            to_value = ReportingConstants.LOCATION_TIMEOUT;
        } else {
            Log.d(LOG_TAG, "Location timeout : " + to_value);
        }
        // A new Timer for each request; the listeners cancel it, which also ends its background
        // thread.
        mLocationTimer = new Timer();
        mLocationTimer.schedule(new LocationTimeoutTask(), to_value);
    }

    class LocationTimeoutTask extends TimerTask {
        @Override
        public void run() {
            Log.d(LOG_TAG, "Location fetch timeout");
            // Runs on the Timer thread; the listeners are removed first so no live fix is reported
            // after the cached one.
            mLocationManager.removeUpdates(gpsLocationListener);
            mLocationManager.removeUpdates(networkLocationListener);

            Location netLocation = null, gpsLocation = null;
            if (mGPSEnabled) {
                gpsLocation = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            if (mNetworkEnabled) {
                netLocation = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }

            // When one fix is missing the other is reported, or null if both are missing, and then
            // the listener thread is stopped.
            if ((gpsLocation == null) || (netLocation == null)) {
                if (gpsLocation == null) {
                    if (netLocation == null) {
                        mLocationResult.gotLocation(null);
                    } else {
                        mLocationResult.gotLocation(netLocation);
                    }
                } else {
                    mLocationResult.gotLocation(gpsLocation);
                }
                stopLocationListenerThread();
                return;
            } else {
                long GPSLocationTime = 0, NetLocationTime = 0;
                NetLocationTime = netLocation.getTime();
                GPSLocationTime = gpsLocation.getTime();
                // When both fixes exist the network fix wins ties, as in getLastBestLocation.
                if (0 >= GPSLocationTime - NetLocationTime) {
                    mLocationResult.gotLocation(netLocation);
                } else {
                    mLocationResult.gotLocation(gpsLocation);
                }
            }
        }
    }

    private LocationListener gpsLocationListener = new LocationListener() {
        public void onLocationChanged(Location location) {
            Log.d(LOG_TAG, "onLocationChanged");
            // The timer is cancelled before reporting so the timeout task does not send a second
            // result. Both listeners are then removed, since whichever provider answers first ends
            // the request.
            if (mLocationTimer != null) {
                mLocationTimer.cancel();
            }
            mLocationResult.gotLocation(location);
            mLocationManager.removeUpdates(this);
            mLocationManager.removeUpdates(networkLocationListener);
            stopLocationListenerThread();
        }

        public void onProviderDisabled(String provider) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };

    private LocationListener networkLocationListener = new LocationListener() {
        public void onLocationChanged(Location location) {
            Log.d(LOG_TAG, "onLocationChanged");
            // Mirrors the GPS listener with the roles of the two listeners swapped.
            if (mLocationTimer != null) {
                mLocationTimer.cancel();
            }
            mLocationResult.gotLocation(location);
            mLocationManager.removeUpdates(this);
            mLocationManager.removeUpdates(gpsLocationListener);
            stopLocationListenerThread();
        }

        public void onProviderDisabled(String provider) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };
}
