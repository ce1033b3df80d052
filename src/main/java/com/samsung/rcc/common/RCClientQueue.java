/*
 * First-in, first-out queue whose operations are all synchronized on the instance, so threads can
 * share it; push refuses items equal to one already queued.
 */
package com.samsung.rcc.common;

import java.util.ArrayDeque;
import java.util.Queue;

public class RCClientQueue<T> {

    protected volatile Queue<T> mRequestQueue;

    public RCClientQueue() {
        mRequestQueue = new ArrayDeque<T>();
    }

    /**
     * Scans the whole queue with equals, so cost grows with queue length; a duplicate is not added
     * and the method still returns true.
     */
    public synchronized boolean push(T req) {
        boolean dupe = false;

        // check if item is already queued and de-dupe
        for (T reqItem : mRequestQueue) {
            if (reqItem.equals(req)) {
                dupe = true;
                break;
            }
        }

        if (!dupe) {
            return mRequestQueue.add(req);
        }
        return dupe;
    }

    public synchronized T pop() {
        return mRequestQueue.poll();
    }

    public synchronized void remove(T req) {
        mRequestQueue.remove(req);
    }

    public synchronized boolean isEmpty() {
        return mRequestQueue.isEmpty();
    }

    public synchronized void clear() {
        mRequestQueue.clear();
    }
}
