package com.samsung.sta.mi.analytics;

import com.samsung.sta.mi.model.DateTimeChangeEvents;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide log of the date, time and time zone changes (DateTimeReceiver adds them); a user
 * session takes the changes made during it.
 */
public class DateTimeChangeLogger {

    /**
     * Created on first use under the class lock.
     */
    private static DateTimeChangeLogger gObj = null;

    /**
     * Guarded by the instance lock, since receivers and the session thread both reach it.
     */
    private final List<DateTimeChangeEvents> mEvents = new ArrayList<>();

    private DateTimeChangeLogger() {
    }

    public static synchronized DateTimeChangeLogger getInstance() {
        if (gObj == null) {
            gObj = new DateTimeChangeLogger();
        }
        return gObj;
    }

    /**
     * Repeated changes are all kept, in arrival order.
     */
    public synchronized void addChangeEvent(String type, String oldValue, String newValue) {
        mEvents.add(new DateTimeChangeEvents(type, oldValue, newValue));
    }

    /**
     * Forgets the logged changes, at the start of a session.
     */
    public synchronized void clear() {
        mEvents.clear();
    }

    /**
     * @return the logged changes in order, or null when there are none.
     */
    public synchronized DateTimeChangeEvents[] getChangeEvents() {
        // A new array each call, so later changes do not alter one a session already holds.
        return mEvents.isEmpty() ? null : mEvents.toArray(new DateTimeChangeEvents[mEvents.size()]);
    }
}
