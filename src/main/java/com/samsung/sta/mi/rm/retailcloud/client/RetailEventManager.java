/*
 * Keeps a singleton schedule of timed events, one JSON file per event in the playlist folder,
 * loaded into an id-keyed map on a background thread at construction. validateEvents picks the
 * earliest-starting event that has not ended and either arms an exact alarm for its start, or
 * activates it and arms the alarm for its end. The alarm and clock-change receivers both call
 * validateEvents again. Activating or deactivating enables the active event's content apps,
 * disables the other apps of the event package, and sends a local broadcast. installEventList
 * brings the map and files in line with the current experience, and startEvent, stopEvent and
 * onServiceConnected drive EventPlayer from the active event.
 */
package com.samsung.sta.mi.rm.retailcloud.client;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;

import com.samsung.rcc.utils.FileUtils;
import com.samsung.rccp.ExperienceInfo;
import com.samsung.sta.mi.StaPath;
import com.samsung.sta.mi.events.EventPlayer;
import com.samsung.sta.mi.helper.AlarmHelper;
import com.samsung.sta.mi.helper.JsonConverter;
import com.samsung.sta.mi.rm.utils.EventUtils;
import com.samsung.sta.mi.storage.content.ApkInfo;
import com.samsung.sta.mi.storage.content.ApkInfoStore;
import com.samsung.sta.mi.utils.EdmPolicyUtils;
import com.samsung.sta.mi.utils.HelperUtils;
import com.samsung.sta.mi.utils.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class RetailEventManager implements EventPlayer.IServiceListener {
    private static final String LOG_TAG = RetailEventManager.class.getSimpleName();
    /**
     * One action string serves two paths: the AlarmManager PendingIntent delivered to
     * alarmReceiver, and the LocalBroadcastManager notice in sendBroadcast. The local notice never
     * reaches alarmReceiver, because that receiver is registered on the Context.
     */
    private final String ACTION_EVENT_ALARM = "com.samsung.sta.mi.ACTION_EVENT_ALARM";

    private final EventPlayer mPlayer;
    private static RetailEventManager gObj = null;
    private ContentManager mManager;
    private final Context mContext;
    /**
     * Keyed by event id and read or changed under the instance lock. installEventList replaces the
     * whole map rather than editing it in place.
     */
    private Map<String, EventInfo> mEventList = new HashMap<>();
    private AlarmHelper mAlarmHelper;
    private PendingIntent mEventAlarm;

    /**
     * The earliest unexpired event chosen by the last validateEvents run, or null when there was
     * none.
     */
    private EventInfo mPendingEvent = null;
    /**
     * Set only through activate and deactivate; isEventActive, startEvent and updateEventApps all
     * read it.
     */
    private EventInfo mActiveEvent = null;

    /**
     * Records that startEvent asked for playback, so that a later player service connection can
     * resume the active event.
     */
    private boolean mStarted = false;

    private RetailEventManager(Context context) {
        this.mContext = context;
        this.mPlayer = EventPlayer.getInstance(mContext);
        this.mManager = ContentManager.getInstance();

        // The folder is made world-readable and executable, and written event files are
        // also set world-readable.
        FileUtils.makeDirectory(new File(StaPath.EVENT_PLAYLIST_FOLDER),
                FileUtils.FLAG_READ_ALL |
                        FileUtils.FLAG_EXECUTE_ALL);

        IntentFilter filter = new IntentFilter();

        // One PendingIntent identifies the single event alarm; validateEvents cancels it before
        // arming a new boundary time.
        mEventAlarm = PendingIntent.getBroadcast(mContext, 0, new Intent(ACTION_EVENT_ALARM), 0);

        filter.addAction(ACTION_EVENT_ALARM);
        mContext.registerReceiver(alarmReceiver, filter);

        // A separate filter so that clock changes go to datetimeReceiver and alarm intents go to
        // alarmReceiver.
        filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        mContext.registerReceiver(datetimeReceiver, filter);

        mAlarmHelper = AlarmHelper.getInstance(mContext);

        // Loading reads every playlist file, so it runs off the calling thread; mEventList is
        // guarded by the instance lock during this load.
        Thread t = new Thread() {
            @Override
            public void run() {
                super.run();
                loadEventList();
            }
        };
        t.start();
    }

    /**
     * Compares with equals, so activating the event that is already active does not toggle apps or
     * broadcast again.
     */
    private synchronized void activate(EventInfo info) {
        if (mActiveEvent == null || !mActiveEvent.equals(info)) {
            Log.t(LOG_TAG, "Event mode is active");
            mActiveEvent = info;
            updateEventApps();
            sendBroadcast();
        }
    }

    /**
     * With mActiveEvent null, updateEventApps matches against an empty set, so every app of the
     * event package is disabled.
     */
    private synchronized void deactivate() {
        if (mActiveEvent != null) {
            Log.t(LOG_TAG, "Event mode is inactive");
            mActiveEvent = null;
            updateEventApps();
            sendBroadcast();
        }
    }

    /**
     * Drops events whose end is at or before now, then sorts the rest by start time, earliest
     * first. Example: now=100, A(50..90), B(200..300), C(80..150) gives [C, B]. It does no locking
     * itself and relies on its synchronized callers.
     */
    private ArrayList<EventInfo> getEventList() {
        ArrayList<EventInfo> list = new ArrayList<>();
        final Collection<EventInfo> values = mEventList.values();
        final long currentTime = EventUtils.getCurrentTime();

        for (EventInfo info : values) {
            boolean expired = (currentTime >= info.endTimeInMillis);
            if (!expired) {
                list.add(info);
            }
        }

        Collections.sort(list, new Comparator<EventInfo>() {
            @Override
            public int compare(EventInfo lhs, EventInfo rhs) {
                if (lhs.startTimeInMillis >= rhs.startTimeInMillis) {
                    return 1;
                } else {
                    return -1;
                }
            }
        });
        return list;
    }

    /**
     * updateEventApps only touches ApkInfo entries whose appId equals this value.
     */
    public static String getEventPackage() {
        return "com.samsung.sea.events.player";
    }

    private EventInfo getFirstEvent() {
        ArrayList<EventInfo> list = getEventList();
        if (!list.isEmpty()) {
            return list.get(0);
        }
        return null;
    }

    /**
     * Prefers the first installed experience and falls back to the first downloaded one; returns
     * null if there is neither.
     */
    private synchronized ExperienceInfo getInstalledExperience() {
        ExperienceInfo experience = null;
        ExperienceInfo[] experiences = mManager.getInstalledExperiences();
        if (experiences != null && experiences.length > 0) {
            experience = experiences[0];
        } else {
            experiences = mManager.getDownloadedExperiences();
            if (experiences != null && experiences.length > 0) {
                experience = experiences[0];
            }
        }
        return experience;

    }

    /**
     * Stores the application context so that the singleton does not keep the caller's context
     * alive. The first call also registers both receivers and starts the file load.
     */
    public static synchronized RetailEventManager getInstance(Context context) {
        if (gObj == null) {
            gObj = new RetailEventManager(context.getApplicationContext());
        }

        return gObj;
    }

    /**
     * Keeps only experiences of type 3 that have a content list, one EventInfo each; the Set
     * merges EventInfos that are equal.
     */
    private Set<EventInfo> getLatestEventList(ExperienceInfo active) {
        Set<EventInfo> eventSet = new HashSet<EventInfo>();
        ExperienceInfo[] experiences = mManager.getInstalledExperiences(active.id);
        if (experiences != null) {
            for (ExperienceInfo experience : experiences) {
                if (experience.getType() == 3 &&
                        experience.contentList != null) {
                    EventInfo event = new EventInfo(experience);
                    eventSet.add(event);
                }
            }
        }
        return eventSet;
    }

    /**
     * Skips files that are empty or unreadable, or whose JSON gives no id. Two files with the same
     * id leave the one read last. A missing or empty folder returns before validateEvents, so no
     * alarm is armed.
     */
    private synchronized void loadEventList() {
        mEventList.clear();
        File folder = new File(StaPath.EVENT_PLAYLIST_FOLDER);
        if (!folder.exists()) {
            return;
        }

        File[] fileList = folder.listFiles();
        if (fileList == null || fileList.length == 0) {
            return;
        }

        for (File file : fileList) {
            EventInfo event = null;
            String eventJson = FileUtils.readFromFile(file.getAbsolutePath());
            if (eventJson != null && !eventJson.isEmpty()) {
                event = JsonConverter.fromJson(eventJson, EventInfo.class);
            }
            if (event != null && event.id != null) {
                Log.i(LOG_TAG, "Loaded event - " + event.toString());
                mEventList.put(event.id, event);
            }
        }
        validateEvents();
    }

    private void sendBroadcast() {
        Intent intent = new Intent();
        intent.setAction(ACTION_EVENT_ALARM);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * The formatted message is only built when Log.canLog(2) allows it.
     */
    private void setExactAlarm(final long triggerAtMillis) {
        mAlarmHelper.setExactAlarm(mEventAlarm, triggerAtMillis);
        if (Log.canLog(2)) {
            Log.i(LOG_TAG, String.format("set event Alarm after (triggerAtSecs=%d) %s local ; %s UTC",
                    triggerAtMillis / 1000,
                    EventUtils.getLocalTime(triggerAtMillis),
                    EventUtils.getUTCTime(triggerAtMillis)));
        }

    }

    /**
     * For each app of the event package, enables it if its contentId is in the active event's
     * contents and disables it otherwise. Example: contents [c1, c2] with apps c1 and c3 enables
     * c1 and disables c3. If the store returns null, nothing is changed.
     */
    private void updateEventApps() {
        final ApkInfoStore infoStore = ApkInfoStore.getInstance(mContext);
        final Collection<ApkInfo> allValues = infoStore.getAllValues();
        final Set<String> contentIds = new HashSet<String>();
        if (allValues != null) {
            Set<String> appLst = (mActiveEvent == null || mActiveEvent.contents == null) ?
                    contentIds : new HashSet(Arrays.asList(mActiveEvent.contents));

            for (ApkInfo info : allValues) {
                if (info.appId.equals(getEventPackage())) {
                    if (!appLst.contains(info.contentId)) {
                        Log.i(LOG_TAG, "disable inactive app - " + info.pkgName);
                        EdmPolicyUtils.disableApp(mContext, info.pkgName);
                    } else {
                        Log.i(LOG_TAG, "enable active app - " + info.pkgName);
                        EdmPolicyUtils.enableApp(mContext, info.pkgName);
                    }
                }
            }
        }
    }

    /**
     * Example trace: at now=1000 with first event 1500..2000, it deactivates and sets an alarm at
     * 1500. At 1500 the alarm activates the event and sets one at 2000. At 2000 getEventList drops
     * the event and the next one, if any, is scheduled.
     */
    private synchronized void validateEvents() {
        EventInfo info = getFirstEvent();
        if (info != null) {
            // Cancelling first leaves only the boundary time chosen below armed.
            mAlarmHelper.cancel(mEventAlarm);
            mPendingEvent = info;
            long currentTime = EventUtils.getCurrentTime();
            boolean beforeStart = (currentTime < mPendingEvent.startTimeInMillis);
            if (beforeStart) {
                deactivate();
                setExactAlarm(mPendingEvent.startTimeInMillis);
            } else {
                // getEventList already removed events ending at or before its own clock read, so
                // this branch runs only if the clock passes the end between the two reads.
                boolean afterEnd = (currentTime >= mPendingEvent.endTimeInMillis);
                if (!afterEnd) {
                    activate(mPendingEvent);
                    setExactAlarm(mPendingEvent.endTimeInMillis);
                } else {
                    deactivate();
                    Log.t(LOG_TAG, String.format("Invalid event[%s] - startTime: %s; endTime: %s",
                            mPendingEvent.name,
                            mPendingEvent.startTime,
                            mPendingEvent.endTime));
                }
            }
        } else {
            // With no upcoming event, nothing stays active or scheduled.
            deactivate();
            mPendingEvent = null;
            mAlarmHelper.cancel(mEventAlarm);
        }
    }

    /**
     * Returns true when something changed. In the null-experience and no-events paths that means
     * the map held events before it was cleared; otherwise it means a file was written or removed.
     */
    synchronized boolean installEventList(ExperienceInfo currentExperience) {
        Log.i(LOG_TAG, "installEventList");
        boolean changed = false;
        boolean oldRepoEventCount = (mEventList.size() > 0);


        if (currentExperience != null) {
            Set<EventInfo> newEventSet = getLatestEventList(currentExperience);
            if (newEventSet == null || newEventSet.isEmpty()) {
                Log.i(LOG_TAG, "no events for this experience");
                mEventList.clear();
                // Clearing the persisted playlist means a later loadEventList finds no events; the
                // validateEvents call then deactivates and cancels the alarm.
                FileUtils.delete(StaPath.EVENT_PLAYLIST_FOLDER, false);
                validateEvents();
                return oldRepoEventCount;

            }

            Map<String, EventInfo> newList = new HashMap<String, EventInfo>();

            // A file is rewritten only for new events or events that differ by equals. Each id is
            // then removed from the old map, so whatever remains there afterwards is obsolete.
            for (EventInfo newEvent : newEventSet) {
                final EventInfo oldEvent = mEventList.get(newEvent.id);
                if (oldEvent == null || !oldEvent.equals(newEvent)) {
                    String filePath = StaPath.EVENT_PLAYLIST_FOLDER + File.separator + newEvent.id;
                    FileUtils.writeToFile(filePath, newEvent.toJson());
                    final File file = new File(filePath);
                    if (!file.exists()) {
                        Log.v(LOG_TAG, file.getAbsolutePath() + " does not exists");
                    } else {
                        Log.v(LOG_TAG, file.getAbsolutePath() + " exists");
                        // Readable by all users, matching the folder flags set in the constructor.
                        file.setReadable(true, false);
                    }

                    if (oldEvent != null) {
                        Log.d(LOG_TAG, "Updating event - " + String.valueOf(newEvent));
                    } else {
                        Log.d(LOG_TAG, "Adding event - " + String.valueOf(newEvent));
                    }
                    changed = true;
                } else {
                    Log.d(LOG_TAG, "unchanged event - " + String.valueOf(newEvent));
                }

                mEventList.remove(newEvent.id);
                newList.put(newEvent.id, newEvent);
            }

            // whatever is left in the old list is no longer part of the experience
            for (String key : mEventList.keySet()) {
                String filePath = StaPath.EVENT_PLAYLIST_FOLDER + File.separator + key;
                Log.d(LOG_TAG, "Removing event - " + String.valueOf(mEventList.get(key)));
                FileUtils.delete(filePath, false);
                changed = true;
            }

            // Example: old map {a, b} and new set {b', c} with b' unequal to b writes b and c,
            // deletes a's file, and sets changed to true.
            mEventList.clear();
            mEventList = newList;

        } else {
            Log.i(LOG_TAG, "no experience installed");
            mEventList.clear();
            validateEvents();
            FileUtils.delete(StaPath.EVENT_PLAYLIST_FOLDER, false);
            return oldRepoEventCount;
        }

        // Only on change: listeners are told of the refresh, app states are reapplied and the
        // schedule is re-evaluated. An unchanged set leaves the active event and alarm as they
        // are.
        if (changed) {
            Intent intent = new Intent();
            intent.setAction("com.samsung.retailcloud.events.REFRESHED");
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            Log.i(LOG_TAG, "com.samsung.retailcloud.events.REFRESHED");
            updateEventApps();
            validateEvents();
        }

        return changed;
    }

    /**
     * Checks start <= now < end against the clock itself, so it turns false at the end time even
     * before the alarm deactivates the event.
     */
    public synchronized boolean isEventActive() {
        long currentTime = EventUtils.getCurrentTime();
        boolean started = mActiveEvent != null && mActiveEvent.startTimeInMillis <= currentTime;
        boolean finished = mActiveEvent != null && mActiveEvent.endTimeInMillis > currentTime;

        return started && finished;
    }

    /**
     * Resumes playback of the active event if startEvent had turned playback on before the service
     * connected.
     */
    @Override
    public void onServiceConnected() {
        if (mStarted && mActiveEvent != null) {
            mPlayer.start(mActiveEvent.id);
        }
    }

    @Override
    public void onServiceDisconnected() {
    }

    /**
     * Runs off the calling thread; getInstalledExperience and installEventList each take the
     * instance lock separately.
     */
    public void refreshEventList() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                ExperienceInfo info = getInstalledExperience();
                installEventList(info);
                return null;
            }
        }.execute();
    }

    /**
     * With no active event, or one without an id, this stops the player and clears mStarted
     * instead of starting playback.
     */
    public synchronized void startEvent() {
        if (mActiveEvent == null || mActiveEvent.id == null) {
            mStarted = false;
            mPlayer.stop();

        } else {
            mStarted = true;
            mPlayer.start(mActiveEvent.id);
        }
    }

    public synchronized void stopEvent() {
        mStarted = false;
        mPlayer.stop();
    }


    private final BroadcastReceiver datetimeReceiver = new BroadcastReceiver() {
        // offset of wall-clock time from boot time; it only moves when the clock is set
        private long systemTime = HelperUtils.mSystemTime;

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i(LOG_TAG, "DateTime Changed - " + action);
            Log.i(LOG_TAG, String.format("CurrentTime: %d, ElapseTime: %d",
                    System.currentTimeMillis() / 1000, SystemClock.elapsedRealtime() / 1000));
            // The current wall-clock minus boot time is compared with the stored offset, in whole
            // seconds. Example: a stored offset of 1,000,000 ms and a clock moved forward 60 s
            // give timeDiff=60, and validateEvents runs. A date-change broadcast with no clock
            // jump, or a shift under one second, gives 0 and is ignored.
            final long timeDiffBetweenCurrentTimeAndTimeToElapsedTime =
                    System.currentTimeMillis() - SystemClock.elapsedRealtime();
            final int timeDiff = (int) ((timeDiffBetweenCurrentTimeAndTimeToElapsedTime - systemTime) / 1000);
            systemTime = System.currentTimeMillis() - SystemClock.elapsedRealtime();
            Log.i(LOG_TAG, "Time difference: " + timeDiff);
            if (timeDiff != 0) {
                Log.d(LOG_TAG, "Event - DateTime Changed");
                validateEvents();
            }
        }
    };

    private final BroadcastReceiver alarmReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the event alarm action re-runs validateEvents, which moves on to the next start
            // or end boundary.
            if (action.equals(ACTION_EVENT_ALARM)) {
                Log.d(LOG_TAG, "Event - Alarm Event");
                validateEvents();
            }
        }
    };

}
