/*
 * Hosts the data-share interface: each bind gets a new DataShareBinder built on this service's
 * context, and start requests are only logged.
 */
package com.samsung.sta.mi.rm.experience;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.samsung.sta.mi.utils.Log;

public class DataShareService extends Service {
	private static final String LOG_TAG = "DataShareService";

	@Override
	public IBinder onBind(Intent intent) {
		return new DataShareBinder(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(LOG_TAG, "Received start id " + startId + ": " + intent);
		// Not sticky, so the system does not recreate the service after killing it.
		return START_NOT_STICKY;
	}

}
