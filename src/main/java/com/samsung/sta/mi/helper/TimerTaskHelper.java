/*
 * A one-shot timer that calls back an ITimerNotifier with the id given at construction. schedule
 * starts a timer only when none is pending, while reschedule cancels any pending one first. When
 * the task fires it clears mTimer, so a later schedule starts a fresh timer.
 */
package com.samsung.sta.mi.helper;

import java.util.Timer;
import java.util.TimerTask;

public class TimerTaskHelper {
    
    private int mId = 0;
    private Timer mTimer = null;
    private ITimerNotifier mNotifier = null;
    
    
    
    public TimerTaskHelper(int id) {
        mId = id;
    }
    
    /**
     * Timer.cancel drops any pending task, and setting mTimer to null lets the next schedule
     * create a new Timer.
     */
    public void cancel() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
    
    /**
     * Always restarts the countdown from now with the given delay in milliseconds.
     */
    public void reschedule(ITimerNotifier notifier, long delay) {
        mNotifier = notifier;
        cancel();
        mTimer = new Timer();
        RMTimerTask task = new RMTimerTask();
        mTimer.schedule(task, delay);
    }

    /**
     * If a timer is already pending, only the notifier is replaced and the original delay stays.
     * For example, schedule(a, 5000) followed one second later by schedule(b, 1000) notifies b
     * about 4 seconds later.
     */
    public void schedule(ITimerNotifier notifier, long delay) {
        mNotifier = notifier;
        if (mTimer == null) {
            mTimer = new Timer();
            RMTimerTask task = new RMTimerTask();
            mTimer.schedule(task, delay);
        }
    }
    
    private class RMTimerTask extends TimerTask {
    
        @Override
        public void run() {
            // Runs on the Timer's own thread, as does the callback. mTimer is cleared before the
            // callback, so the callback can call schedule again.
            mTimer = null;
            if (mNotifier != null) {
                mNotifier.onTimerExpiry(mId);
            }
        }   
    }
    
    public interface ITimerNotifier {
        
        void onTimerExpiry(int id);
    }
}
