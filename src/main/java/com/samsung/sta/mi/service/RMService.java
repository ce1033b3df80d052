/*
 * Base service that leaves onBind to subclasses and asks to be restarted only when a "channel"
 * setting exists or deactivation is in progress.
 */
package com.samsung.sta.mi.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.samsung.sta.mi.storage.RMSettings;

public abstract class RMService extends Service {

	@Override
	public abstract IBinder onBind(Intent intent);
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		int exitCode = START_STICKY;

		if (!RMSettings.hasSetting(this, "channel") && !RMSettings.isDeactivating(this)) {
			exitCode = START_NOT_STICKY;
		}

		return exitCode;
	}

}
