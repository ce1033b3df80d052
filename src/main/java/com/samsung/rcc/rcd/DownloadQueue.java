/*
 * Keeps one process-wide queue of request handlers plus the set of handlers already taken out for
 * execution. getNext moves a handler from the queue into the executing set and registers this
 * queue as its completion handler, so onRequestCompletion can drop it again. isEmpty is true only
 * when both the queue and the set are empty. addToQueue refuses a handler equal to one still
 * executing.
 */
package com.samsung.rcc.rcd;

import com.samsung.rcc.common.RCClientQueue;
import com.samsung.rcc.logging.Log;
import com.samsung.rcc.rcd.internal.IRequestCompletionHandler;
import com.samsung.rcc.rcd.internal.RCDRequestHandler;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

class DownloadQueue extends RCClientQueue<RCDRequestHandler<Object, Object>>
	implements IRequestCompletionHandler<Object, Object> {

	/**
	 * Handlers handed out by getNext and not yet reported complete.
	 */
	private Set<RCDRequestHandler<Object, Object>> mExecuting;
	private static final String LOG_TAG = DownloadQueue.class.getSimpleName();
	private static DownloadQueue instance = null;

	private DownloadQueue() {
		super();
		mExecuting = new HashSet<>();
	}

	/**
	 * Lazily creates the single shared instance; class-level synchronization keeps concurrent
	 * first calls from building two queues.
	 */
	static synchronized DownloadQueue getInstance() {
		if (instance == null) {
			instance = new DownloadQueue();
		}
		return instance;
	}

	@SuppressWarnings("unchecked")
	public synchronized boolean addToQueue(RCDRequestHandler<Object, Object> request) {
		boolean res = false;
		for (RCDRequestHandler request1 : mExecuting) {
			if (request1.equals(request)) {
				res = true;
				Log.d(LOG_TAG, "Duplicate request. Request executing in progress");
				break;
			}
		}
		// A duplicate yields true without pushing; otherwise the result is whatever push reports.
		return !res ? super.push(request) : res;
	}

	public synchronized RCDRequestHandler<Object, Object> getNext() {
		RCDRequestHandler request = super.pop();
		if (request != null) {
			mExecuting.add(request);
			request.setCompletionHandler(this);
		}
		return request;
	}

	@Override
	public synchronized boolean isEmpty() {
		return mRequestQueue.isEmpty() && mExecuting.isEmpty();
	}

	@Override
	public void onRequestCompletion(RCDRequestHandler<Object, Object> request) {
		mExecuting.remove(request);
	}

	public synchronized void requestCompleted(RCDRequestHandler<Object, Object> request) {
		mExecuting.add(request);
	}
}
