/*
 * Base preference screen that starts the background StaService and binds to it for the activity's
 * lifetime. staService is null until onServiceConnected runs and becomes null again after an
 * unexpected disconnect, so subclasses must check it before use.
 */
package com.samsung.sta.mi.rm.ui.base;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.samsung.sta.mi.rm.service.IStaService;
import com.samsung.sta.mi.rm.service.StaService;
import com.samsung.sta.mi.rm.utils.Log;

public class StaPreferenceActivity extends RMPreferenceActivity  {

	protected IStaService staService;
	protected final String LOG_TAG = getClass().getName();

	private ServiceConnection conn = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder svc) {
			staService = IStaService.Stub.asInterface(svc);
		}
		public void onServiceDisconnected(ComponentName className) {
			Log.e(LOG_TAG, "Service has unexpectedly disconnected");
			staService = null;
		}
	};

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(this, StaService.class);
		startService(intent);
		// Flag 0 means the binding does not create the service itself; the startService call just
		// before starts it.
		bindService(intent, conn, 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unbindService(conn);
		conn = null;
	}
	
}
