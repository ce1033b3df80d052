/*
 * Polls the running tasks once a second on the main looper and compares the top activity with the
 * one seen at the last poll. startTopPackageObserving adds names to a shared package set, and the
 * first name starts the poll, which then reposts itself. On a change, onActivityChanged is called
 * first, for the left and the new activity of packages watched by name. Only if the package itself
 * changed is onTopPackageChanged called, where "*" also matches. The package set is guarded by the
 * object's lock, while mTopActivity is touched only by the poll on the main thread.
 */
package com.samsung.sta.mi.analytics;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.samsung.sta.mi.utils.Log;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Watches which activity is on top (the running tasks are read every second on the main thread)
 * and tells the observer when a watched package comes on top or leaves it. "*" watches every
 * package; activity changes are told for the packages watched by name.
 */
public class ActivityObserver {

    private static final String TAG = "ActivityObserver";
    private static final String ANY_PACKAGE = "*";
    private static final long POLL_INTERVAL = 1000L;

    public enum ActivityState {
        RESUME,
        PAUSE,
        FINISH
    }

    private final Context mContext;
    private final IActivityObserver mObserver;
    private final Set<String> mPackages = new HashSet<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Top activity at the last poll: null before the first change, or when no task was listed.
     */
    private ComponentName mTopActivity;

    private final Runnable mPoll = new Runnable() {
        @Override
        public void run() {
            checkTopActivity();
            // Posted after the check, so the next poll comes one interval after this one ends,
            // even when the check returned early.
            mHandler.postDelayed(this, POLL_INTERVAL);
        }
    };

    public ActivityObserver(Context context, IActivityObserver observer) {
        mContext = context;
        mObserver = observer;
    }

    /**
     * Adds a package to watch; the first one starts the watching. A null name is ignored.
     */
    public synchronized void startTopPackageObserving(String packageName) {
        if (packageName == null) {
            return;
        }
        // Only an add into an empty set posts the poll. Nothing here removes names, so later adds,
        // duplicates included, never start a second chain.
        boolean first = mPackages.isEmpty();
        mPackages.add(packageName);
        if (first) {
            mHandler.post(mPoll);
        }
    }

    /**
     * When byName is true, only names in the set match; this is used for activity callbacks. When
     * it is false, any package also matches once "*" is watched. A null package never matches.
     */
    private synchronized boolean isWatched(String packageName, boolean byName) {
        return packageName != null && (mPackages.contains(packageName) || (!byName && mPackages.contains(ANY_PACKAGE)));
    }

    private void checkTopActivity() {
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks;
        try {
            // Index 0 of the list is the most recent task, and its topActivity is the one on
            // screen.
            tasks = am.getRunningTasks(Integer.MAX_VALUE);
        } catch (SecurityException e) {
            Log.e(TAG, "Cannot read running tasks: " + e);
            // The stored top stays unchanged, and the next poll tries again.
            return;
        }
        ComponentName top = (tasks == null || tasks.isEmpty()) ? null : tasks.get(0).topActivity;
        ComponentName last = mTopActivity;
        if (top == null ? last == null : top.equals(last)) {
            return;
        }
        mTopActivity = top;
        String lastPackage = last == null ? null : last.getPackageName();
        String topPackage = top == null ? null : top.getPackageName();

        if (isWatched(lastPackage, true)) {
            // Example: moving from activity A to B within watched package p gives PAUSE or FINISH
            // for A and RESUME for B. The package test below then returns with no package
            // callback.
            mObserver.onActivityChanged(hasTask(tasks, last) ? ActivityState.PAUSE : ActivityState.FINISH, last);
        }
        if (isWatched(topPackage, true)) {
            mObserver.onActivityChanged(ActivityState.RESUME, top);
        }
        if (lastPackage == null ? topPackage == null : lastPackage.equals(topPackage)) {
            return;
        }
        if (isWatched(lastPackage, false)) {
            mObserver.onTopPackageChanged(lastPackage, false);
        }
        if (isWatched(topPackage, false)) {
            mObserver.onTopPackageChanged(topPackage, true);
        }
    }

    /**
     * Only the top activity of each task is compared. So an activity that is still in a task but
     * covered within it is reported as FINISH.
     */
    private static boolean hasTask(List<ActivityManager.RunningTaskInfo> tasks, ComponentName activity) {
        if (tasks != null) {
            for (ActivityManager.RunningTaskInfo task : tasks) {
                if (activity.equals(task.topActivity)) {
                    return true;
                }
            }
        }
        return false;
    }
}
