/*
 * Runs media backup, restore, full restore or reset on the IntentService worker thread, picked by
 * the intent's action string. When the job finishes and the caller supplied a ResultReceiver under
 * EXTRA_RECEIVER, it sends RESULT_OK with the action echoed back, so the caller can tell which job
 * completed. An unrecognised action runs no job and sends no reply.
 */
package com.samsung.sta.mi.rm.media;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.samsung.sta.mi.rm.manager.MediaRestoreManager;
import com.samsung.sta.mi.rm.utils.Log;
import com.samsung.sta.mi.rm.utils.StaUtils;

public class MediaIntentService extends IntentService {
	public static final String	EXTRA_RECEIVER		= "receiverTag";
	public static final String	ACTION				= "action";

	public static final int		RESULT_OK			= 0;
	public static final String	ACTION_BACKUP		= "action_backup";
	public static final String	ACTION_RESTORE		= "action_restore";
	public static final String	ACTION_RESTORE_ALL	= "action_restore_all";
	public static final String	ACTION_RESET		= "action_reset";

	private static final String	LOG_TAG				= MediaIntentService.class.getSimpleName();

	public MediaIntentService() {
		super(MediaIntentService.class.getSimpleName());
	}

	public MediaIntentService(String name) {
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Log.d(LOG_TAG, "MediaIntentHandler - Intent received");
		final String action = intent.getAction();
		ResultReceiver receiver = intent.getParcelableExtra(EXTRA_RECEIVER);
		if (action.equals(ACTION_BACKUP)) {
			MediaManager.backupMedia(getApplicationContext());
		} else if (action.equals(ACTION_RESTORE)) {
			MediaManager.restoreMedia();
			// The scan runs only after the copy has returned, so it covers the files just copied
			// back.
			StaUtils.scanMedia(this);
		} else if (action.equals(ACTION_RESTORE_ALL)) {
			// Any exception from the full restore is printed and swallowed, so the caller still
			// gets its RESULT_OK reply.
			try {
				MediaRestoreManager.getInstance(this).onRestore();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (action.equals(ACTION_RESET)) {
			// Copy the backup back first, then delete it; in the other order the restore would
			// find nothing left to copy.
			MediaManager.restoreMedia();
			MediaManager.resetMedia();
			StaUtils.scanMedia(this);
		} else {
			// Clearing the receiver is how an unknown action gets no reply.
			receiver = null;
		}
		if (receiver != null) {
			Bundle bundle = new Bundle();
			bundle.putString(ACTION, action);
			receiver.send(RESULT_OK, bundle);
		}
	}
}
