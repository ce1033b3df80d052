/*
 * Queue of pending HTTP requests that delegates to RCClientQueue and logs the request id on each
 * successful push and each non-null pop; both methods are synchronized on the queue.
 */
package com.samsung.rcc.rtl;

import com.samsung.rcc.common.RCClientQueue;
import com.samsung.rcc.logging.Log;

class RequestQueue extends RCClientQueue<HttpReqParams> {
	private static final String LOG_TAG = RequestQueue.class.getSimpleName();

	public RequestQueue() {
		super();
	}

	public synchronized HttpReqParams pop() {
		HttpReqParams queueHead = super.pop();
		if (queueHead != null) {
			Log.i(LOG_TAG, "Popped Request - " + queueHead._id);
		}
		return queueHead;
	}

	public synchronized boolean push(HttpReqParams newObject) {
		boolean isPushed = super.push(newObject);
		if (isPushed) {
			Log.i(LOG_TAG, "Pushed Request - " + newObject._id);
		}
		return isPushed;
	}
}
