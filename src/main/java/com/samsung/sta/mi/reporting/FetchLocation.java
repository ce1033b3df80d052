/*
 * Gets one device location and blocks the caller until a callback delivers a fix or a null.
 * getLocation() turns GPS on through EdmPolicyUtils if the secure settings lack it. It then picks
 * a LocationFetcher: the fused fetcher when Google Play services are available, otherwise the
 * legacy fetcher on GPS hardware or the geolocation API fetcher without it. It waits on the
 * singleton's monitor until mLocationResult stores a result and notifies. GPS is turned off again
 * only if this class turned it on. In airplane mode it skips all of this and returns a 0,0
 * location with zero accuracy.
 */
package com.samsung.sta.mi.reporting;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.samsung.sta.mi.utils.DeviceUtils;
import com.samsung.sta.mi.utils.EdmPolicyUtils;
import com.samsung.sta.mi.utils.Log;

public class FetchLocation {
	private static final String LOG_TAG = "FetchLocation";

	private final Context mContext;
	/**
	 * The singleton also serves as the monitor shared by the callback and the waiting loop;
	 * getInstance must have run before gotLocation can lock on it.
	 */
	private static FetchLocation syncLock = null;

	private Location mLocation;

	/**
	 * Set only when turnOnLocationProviders enabled GPS, so turnOffLocationProviders disables GPS
	 * only when this class enabled it.
	 */
	private boolean mGpsTurnedOnByAdmin = false;

	/***
	 * @param context
	 *            - context of the application
	 */
	private FetchLocation(Context context) {
		this.mContext = context;
	}

	public static synchronized FetchLocation getInstance(Context context) {
		if (syncLock == null) {
			syncLock = new FetchLocation(context.getApplicationContext());
		}
		return syncLock;
	}

	/*
	 * return true if play services are available on this device
	 */
	public static boolean checkPlayServices(Context context) {
		// Only SUCCESS counts as available; a user-recoverable error is logged but no recovery is
		// attempted, so it also yields false.
		int isAvailable = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(context);
		if (isAvailable == ConnectionResult.SUCCESS) {
			return true;
		} else if (GooglePlayServicesUtil.isUserRecoverableError(isAvailable)) {
			Log.i(LOG_TAG, "User Recoverable Error (Not Recovered): "
					+ isAvailable);
		} else {
			Log.i(LOG_TAG, "This device is not supported:" + isAvailable);
		}
		return false;
	}

	public static boolean deviceHasGpsSupport(Context context) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		return locationManager.getAllProviders().contains(
				LocationManager.GPS_PROVIDER);
	}

	public static Location getLocation(Context context) {
		FetchLocation helper = getInstance(context);
		Location location = helper.getLocation();
		return location;
	}

	/**
	 * Used in airplane mode; it is the same 0,0 zero-accuracy placeholder that gotLocation stores
	 * when it receives null.
	 */
	private void setDefaultLocation() {
		Log.d(LOG_TAG, "setDefaultLocation");
		this.mLocation = new Location(LocationManager.GPS_PROVIDER);
		mLocation.setLatitude(0.0);
		mLocation.setLongitude(0.0);
		mLocation.setAccuracy(0.0f);
	}

	/*
	 * Enable the GPS location provider if it is off
	 */
	private void turnOnLocationProviders() {
		Log.d(LOG_TAG, "turnOnLocationProviders");
		String providerString = Settings.Secure.getString(
				mContext.getContentResolver(),
				Settings.Secure.LOCATION_PROVIDERS_ALLOWED);

		// GPS is started only when the allowed-providers list lacks "gps", e.g. "network" triggers
		// startGPS and records it, while "gps,network" does nothing.
		if (!providerString.contains(LocationManager.GPS_PROVIDER)) {
			EdmPolicyUtils.startGPS(mContext, true);
			mGpsTurnedOnByAdmin = true;
		}
	}

	/*
	 * Disabling the location providers which we have enabled
	 */
	private void turnOffLocationProviders() {
		Log.d(LOG_TAG, "turnOffLocationProviders");
		
		if (!mGpsTurnedOnByAdmin) {
			Log.d(LOG_TAG,
					"turnOffLocationProviders - Not turning OFF GPS");
			return;
		}
		// The flag is cleared before the setting is checked, so a second call does nothing even if
		// GPS is still on.
		mGpsTurnedOnByAdmin = false;

		String providerString = Settings.Secure.getString(
				mContext.getContentResolver(),
				Settings.Secure.LOCATION_PROVIDERS_ALLOWED);

		if (providerString.contains(LocationManager.GPS_PROVIDER)) {
			EdmPolicyUtils.startGPS(mContext, false);
		}
	}

	/**
	 * Callback handed to the fetcher. A null location is replaced by a 0,0 placeholder because the
	 * waiting loop only exits once mLocation is non-null; notifyAll then wakes it.
	 */
	private LocationFetcher.LocationResult mLocationResult = new LocationFetcher.LocationResult() {
		@Override
		public void gotLocation(Location location) {
			Log.d(LOG_TAG, "gotLocation : " + location);
			synchronized (syncLock) {
				if (location != null) {
					mLocation = location;
				} else {
					mLocation = new Location(LocationManager.GPS_PROVIDER);
					mLocation.setLatitude(0.0);
					mLocation.setLongitude(0.0);
					mLocation.setAccuracy(0.0f);
				}
				syncLock.notifyAll();
			}
		}
	};

	/**
	 * Must not run on the thread that delivers gotLocation, or the wait below never ends. mLocation
	 * is checked again under the lock, so a fix delivered before the wait is not missed, and the
	 * loop rechecks it because a wait can wake without a notify.
	 */
	private Location getLocation(LocationFetcher locationFetcher) {
		// Clearing mLocation before starting the fetch makes the loop wait for this request's
		// result instead of returning an earlier one.
		mLocation = null;
		locationFetcher.getLocation(mContext, mLocationResult);
		while (mLocation == null) {
			try {
				synchronized (syncLock) {
					Log.d(LOG_TAG, "Waiting for Geo location notification");
					if (mLocation == null)
						syncLock.wait();
					Log.d(LOG_TAG,
							"Geo location fetching notified/timesout");
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return mLocation;
	}

	public Location getLocation() {
		if (!DeviceUtils.isDeviceInAirplaneMode(mContext)) {
			turnOnLocationProviders();
			boolean playServicesAvailable = checkPlayServices(mContext);

			mLocation = null;
			LocationFetcher locationFetcher = null;
			// Choice of fetcher: fused when Play services are available, otherwise legacy with GPS
			// hardware, otherwise the geolocation API fetcher.
			if (!playServicesAvailable) {
				boolean deviceHasGpsSupport = deviceHasGpsSupport(mContext);
				if (!deviceHasGpsSupport) {
					locationFetcher = GeolocationApiFetcher.getInstance(mContext);
				} else {
					locationFetcher = new LegacyLocationFetcher();
				}
			} else {
				locationFetcher = new FusedLocationFetcher(mContext);
			}

			getLocation(locationFetcher);

			// Runs only after the blocking wait returns, so GPS stays on for the whole fetch.
			turnOffLocationProviders();
		} else {
			setDefaultLocation();
		}
		// mLocation is non-null here because the wait loop and setDefaultLocation both leave it
		// set.
		Log.d(LOG_TAG, String.format("Latitude: %f\t Longitude=%f",
				mLocation.getLatitude(), mLocation.getLongitude()));
		return mLocation;
	}
}
