/*
 * Default synchronous task and no-op caller. The constructor makes the object its own task and its
 * own caller. execute runs the caller's doInBackground and then onPostExecute on the calling
 * thread, and does nothing when there is no caller. cancel and publishProgress forward to the
 * caller's onCancelled and onProgressUpdate.
 */
package com.samsung.rcc.rtl;

import com.samsung.rcc.asynctask.IHttpAsyncCaller;
import com.samsung.rcc.asynctask.IHttpAsyncTask;
import com.samsung.rcc.asynctask.ITaskCreator;

class TransportClientEngineBase implements IHttpAsyncTask, IHttpAsyncCaller {
	protected IHttpAsyncCaller mAsyncCaller;
	protected IHttpAsyncTask mAsyncTask;

	TransportClientEngineBase() {
		mAsyncTask = this;
		mAsyncTask.setAsyncCaller(this);
	}
	
	public void cancel() {
		if (mAsyncCaller != null) {
			mAsyncCaller.onCancelled();
		}
	}

	public HttpRespParams doInBackground(HttpReqParams... params) {
		return null;
	}

	/**
	 * No onPreExecute call is made here, and the result is passed on even when it is null.
	 */
	public void execute(HttpReqParams params) {
		if (mAsyncCaller != null) {
			HttpRespParams resp = mAsyncCaller.doInBackground(params);
			mAsyncCaller.onPostExecute(resp);
		}
	}

	public void onCancelled() {
	}

	public void onPostExecute(HttpRespParams result) {
	}

	public void onPreExecute() {
	}

	public void onProgressUpdate(HttpProgressParams... values) {
	}

	public void publishProgress(HttpProgressParams values) {
		if (mAsyncCaller != null) {
			mAsyncCaller.onProgressUpdate(values);
		}
	}

	public void setAsyncCaller(IHttpAsyncCaller caller) {
		this.mAsyncCaller = caller;
	}
	
	public void setTaskCreator(ITaskCreator creator) {
		//nothing to do
	}


}
