package com.samsung.sta.mi.rm.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.samsung.sta.mi.ProgressConstants;
import com.samsung.sta.mi.retailagent.library.R;
import com.samsung.sta.mi.rm.StaServiceClient;
import com.samsung.sta.mi.rm.service.IStatusCallback;
import com.samsung.sta.mi.rm.ui.base.RMActivity;

/**
 * Home screen of an activated device. While it is in front it shows the service's progress
 * statuses in the progress dialog, and its settings button opens the store settings once the
 * channel password is given in CheckPwActivity.
 */
public class StaMainActivity extends RMActivity {
	private static final String LISTENER_KEY = "StaMainActivity";
	private static final int REQUEST_CHECK_PW = 1;

	private final IStatusCallback mStatusCallback = new IStatusCallback.Stub() {
		@Override
		public void updateStatus(final int id, final String msg, final int progress) {
			// A remote callback arrives on a binder thread and a local one on the caller's thread;
			// the dialog is changed only on the UI thread.
			runOnUiThread(new Runnable() {
				public void run() {
					showProgressDialog(id, msg, progress);
				}
			});
		}

		@Override
		public void removeStatus(final int id) {
			runOnUiThread(new Runnable() {
				public void run() {
					closeProgressDialog(id);
				}
			});
		}
	};

	// the callback is handed to the service again whenever the connection is made anew
	private final StaServiceClient.IStaServiceListener mServiceListener = new StaServiceClient.IStaServiceListener() {
		public void onStaServiceConnected() {
			mStaService.setCallback(mStatusCallback);
		}

		public void onStaServiceDisconnected() {
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an answer with "ret" true opens the settings; a cancelled check returns no data and
		// opens nothing.
		if (requestCode == REQUEST_CHECK_PW && data != null && data.getBooleanExtra("ret", false)) {
			startActivity(ConfigurationSettingsActivity.class);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sta_main);
	}

	@Override
	protected void onPause() {
		// The listener goes first so that a reconnect while paused cannot hand the callback to the
		// service again.
		mStaService.setListener(LISTENER_KEY, null);
		mStaService.setCallback(null);
		// Closes every status dialog, so none is left showing when the screen comes back.
		closeProgressDialog(ProgressConstants.ID_ALL);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mStaService.setListener(LISTENER_KEY, mServiceListener);
		// Covers a service already connected; the listener covers connections made later.
		mStaService.setCallback(mStatusCallback);
	}

	public void onSettings(View view) {
		Intent intent = new Intent(this, CheckPwActivity.class);
		intent.putExtra(CheckPwActivity.KEY_AUTH_TYPE, CheckPwActivity.AUTH_TYPE_CHANNEL);
		startActivityForResult(intent, REQUEST_CHECK_PW);
	}
}
