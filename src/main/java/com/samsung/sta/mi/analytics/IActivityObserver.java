package com.samsung.sta.mi.analytics;

import android.content.ComponentName;

/**
 * Callbacks of an ActivityObserver.
 */
public interface IActivityObserver {

    /**
     * A watched package came on top (isTopApp true) or left the top (false).
     */
    void onTopPackageChanged(String packageName, boolean isTopApp);

    /**
     * An activity of a package watched by name came on top (RESUME), left the top with its task
     * still there (PAUSE) or left with its task gone (FINISH).
     */
    void onActivityChanged(ActivityObserver.ActivityState newState, ComponentName componentName);
}
