package com.samsung.sta.mi.analytics;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.samsung.sta.mi.helper.JsonConverter;
import com.samsung.sta.mi.model.SessionInfo;
import com.samsung.sta.mi.reporting.ReportingConstants;
import com.samsung.sta.mi.reporting.ReportingProvider;
import com.samsung.sta.mi.utils.AnalyticsUtils;
import com.samsung.sta.mi.utils.AppUtils;
import com.samsung.sta.mi.utils.DeviceUtils;
import com.samsung.sta.mi.utils.FailureLoggingUtils;
import com.samsung.sta.mi.utils.Log;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Collects user sessions on its own thread. StaService sends message 1 when a session starts, 2
 * when it stops (30 s after its end) and 3 when it is cancelled, each with a "reason". A stopped
 * session is stored as one ReportingProvider row with its SessionInfo JSON as the row's file and
 * handed to analytics reporting; a cancelled one is dropped.
 */
public class AnalyticsHandlerThread extends HandlerThread {

    private static final String TAG = "AnalyticsHandlerThread";

    private static final int MSG_SESSION_START = 1;
    private static final int MSG_SESSION_STOP = 2;
    private static final int MSG_SESSION_CANCEL = 3;

    /**
     * Volatile because other threads read it through isLogCollectionStarted.
     */
    private static volatile boolean sLogCollectionStarted = false;

    private final Context mContext;
    private final DownloadObserver mDownloadObserver;
    /**
     * Null until start() runs; messages can only be sent after that.
     */
    private Handler mHandler;

    /** The running session, null between sessions. */
    private SessionInfo mSession;
    private long mSessionStart;
    private String mStartReason;

    public AnalyticsHandlerThread(String name, Context context) {
        super(name);
        // The application context, so the thread keeps no activity or service alive.
        mContext = context.getApplicationContext();
        mDownloadObserver = new DownloadObserver(mContext);
        // the packages present before any session count as preinstalled, not as downloads
        AppUtils.getPreInstalledPackages(mContext);
    }

    /**
     * True once a handler thread runs, so stored sessions have someone collecting them.
     */
    public static boolean isLogCollectionStarted() {
        return sLogCollectionStarted;
    }

    /**
     * Starts the thread; its handler is ready when this returns.
     */
    @Override
    public synchronized void start() {
        // getLooper below waits until the new thread has its looper, so the handler can be made
        // right away.
        super.start();
        mHandler = new Handler(getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Null when the sender put no reason.
                String reason = msg.getData().getString("reason");
                switch (msg.what) {
                    case MSG_SESSION_START:
                        startSession(reason);
                        break;
                    case MSG_SESSION_STOP:
                        stopSession(reason, ReportingConstants.STOP_COLLECTION_TIMER);
                        break;
                    case MSG_SESSION_CANCEL:
                        cancelSession(reason);
                        break;
                    default:
                        Log.e(TAG, "Unknown message " + msg.what);
                        break;
                }
            }
        };
        // Set only once the handler exists, so a true flag means messages can be handled.
        sLogCollectionStarted = true;
    }

    @Override
    public boolean quit() {
        sLogCollectionStarted = false;
        return super.quit();
    }

    public Handler getHandler() {
        return mHandler;
    }

    /**
     * A start while a session runs (a stop was called off in time) continues that session.
     */
    private void startSession(String reason) {
        if (mSession != null) {
            Log.d(TAG, "Session continues");
            return;
        }
        Log.d(TAG, "Session start: " + reason);
        // Wall-clock milliseconds for the duration; the start time itself is kept as local time.
        mSessionStart = System.currentTimeMillis();
        mSession = new SessionInfo();
        mSession.setStartTime(DeviceUtils.getCurrentLocalTime());
        mStartReason = reason;
        AnalyticsUtils.initShopperID(mContext);
        mSession.setShopperID(AnalyticsUtils.shopperID(mContext));
        // Changes made before this session are not reported with it.
        DateTimeChangeLogger.getInstance().clear();
        mDownloadObserver.start();
    }

    /**
     * The stop arrives the given delay after the session's end, so the end time is set back by
     * it.
     */
    private void stopSession(String reason, long delay) {
        if (mSession == null) {
            Log.d(TAG, "No session to stop");
            return;
        }
        SessionInfo session = mSession;
        // Cleared before storing, so whatever the store does, the next start opens a new session.
        mSession = null;
        // Stopped before its downloads are read below.
        mDownloadObserver.stop();

        // Clamped to the start, so the duration is never negative. Start at 10:00:00 and a stop at
        // 10:05:30 with a 30 000 ms delay give an end of 10:05:00 and 300 000 ms.
        long end = Math.max(mSessionStart, System.currentTimeMillis() - delay);
        session.setEndTime(DeviceUtils.addLocalTime(session.getStartTime(), end - mSessionStart));
        session.setSessionDuration(end - mSessionStart);
        session.setReason(mStartReason, reason);
        session.setDownloads(mDownloadObserver.getDownloadInfo());
        session.setDateTimeEvents(DateTimeChangeLogger.getInstance().getChangeEvents());

        int sessionId = storeSession(session);
        // Only a stored session is reported; storeSession gives -1 on failure.
        if (sessionId > 0) {
            Intent intent = new Intent(mContext, AnalyticsIntentService.class);
            intent.putExtra(ReportingConstants.EXTRA_REPORT_TYPE, ReportingConstants.ReportType.ANALYTICS);
            intent.putExtra(ReportingConstants.EXTRA_SESSION_ID, sessionId);
            mContext.startService(intent);
        }
    }

    /**
     * A cancelled session is neither stored nor reported; with no session this does nothing.
     */
    private void cancelSession(String reason) {
        if (mSession != null) {
            Log.d(TAG, "Session cancelled: " + reason);
            mSession = null;
            mDownloadObserver.stop();
        }
    }

    /**
     * Adds the row and writes the session into its file; the oldest rows go first when
     * MAX_SESSION_REPORTS are stored. Returns the row id, or -1.
     */
    private int storeSession(SessionInfo session) {
        // Trimmed before the insert, so with the new row there are at most MAX_SESSION_REPORTS.
        dropOldestSessions();

        ContentValues values = new ContentValues();
        values.put(ReportingProvider.KEY_STARTTIME, session.getStartTime());
        values.put(ReportingProvider.KEY_ENDTIME, session.getEndTime());
        Uri uri = mContext.getContentResolver().insert(ReportingProvider.CONTENT_URI, values);
        if (uri == null) {
            FailureLoggingUtils.logStorageFailure(mContext, "analytics", 0, "Cannot add session record");
            return -1;
        }
        int sessionId = Integer.parseInt(uri.getLastPathSegment());
        session.setID(sessionId);

        String json = JsonConverter.toJson(session);
        // The session JSON is the row's file, opened through the row's URI.
        try (OutputStream out = mContext.getContentResolver().openOutputStream(uri)) {
            out.write(json.getBytes("UTF-8"));
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "Cannot write session " + sessionId + ": " + e);
            FailureLoggingUtils.logStorageFailure(mContext, "analytics", json.length(), "Cannot write session file");
            // The row is removed again, so no row is left without its file.
            mContext.getContentResolver().delete(uri, null, null);
            return -1;
        }
        Log.d(TAG, "Session stored: " + uri);
        return sessionId;
    }

    private void dropOldestSessions() {
        Cursor cursor = mContext.getContentResolver().query(ReportingProvider.CONTENT_URI,
                new String[] { ReportingProvider.KEY_ID }, null, null, null);
        if (cursor == null) {
            return;
        }
        try {
            // One more than the excess, leaving room for the row about to be added: with a limit
            // of 10 and 10 rows, excess is 1.
            int excess = cursor.getCount() - ReportingConstants.MAX_SESSION_REPORTS + 1;
            // rows come newest first: the last excess rows are the oldest
            if (excess > 0 && cursor.moveToPosition(cursor.getCount() - excess)) {
                // Deletes that row and every smaller id, which relies on ids growing with each
                // insert.
                mContext.getContentResolver().delete(ReportingProvider.CONTENT_URI,
                        ReportingProvider.KEY_ID + "<=?", new String[] { cursor.getString(0) });
            }
        } finally {
            cursor.close();
        }
    }
}
