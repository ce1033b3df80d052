/*
 * Runs queued HTTP requests one at a time. get and post build an HttpReqParams, push it onto
 * mPendingReq and call startTask, which pops the next request only when none is running and hands
 * it to the current async task. That task calls doInBackground, which runs the HTTP client with
 * this engine as the progress callback. Progress snapshots and the final result come back through
 * onProgressUpdate and onPostExecute, which clears the running state, notifies the request's
 * callback and starts the next request.
 */
package com.samsung.rcc.rtl;

import com.samsung.rcc.asynctask.ITaskCreator;
import com.samsung.rcc.logging.Log;

import java.io.File;
import java.security.KeyStore;
import java.util.Map;

public class TransportClientEngine extends TransportClientEngineBase implements IHttpClient, IHttpCallback {
	private static final String LOG_TAG = TransportClientEngine.class.getSimpleName();
	private ITaskCreator mTaskCreator;
	/**
	 * isRunning and mReqParam describe the request in flight; startTask sets them, and
	 * onPostExecute and onCancelled clear them together.
	 */
	private volatile boolean isRunning = false;
	private volatile HttpReqParams mReqParam = null;
	private volatile RequestQueue mPendingReq = new RequestQueue();
	private final HttpClientBase mHttpClient;
	 
	/**
	 * Default constructor
	 */
	public TransportClientEngine() {
		this(null, null, null);
	}

	/**
	 * TransportClientEngine constructor with keystore details
	 * @param keyStore
	 * @param trustStore
	 * @param keyStorePassword
	 */
	public TransportClientEngine(KeyStore keyStore, KeyStore trustStore, String keyStorePassword) {
		this(keyStore,  trustStore, keyStorePassword, Constants.DEFAULT_HTTP_PORT, Constants.DEFAULT_HTTPS_PORT);
	}
	
	/**
	 * TransportClientEngine constructor with keystore details & http, https ports
	 * @param keyStore
	 * @param trustStore
	 * @param keyStorePassword
	 * @param httpPort HTTP port
	 * @param httpsPort HTTPS port
	 */
	public TransportClientEngine(KeyStore keyStore, KeyStore trustStore, String keyStorePassword, int httpPort, int httpsPort) {
		mHttpClient = new HttpUrlClient(keyStore, trustStore, keyStorePassword, httpPort, httpsPort);
	}

	/**
	 * Removes every request still queued and sends each one's callback an ERROR_CANCELLED error.
	 */
	private synchronized void clearPendingRequest() {
		for (HttpReqParams req = mPendingReq.pop(); req != null; req = mPendingReq.pop()) {
			onCancelled(req);
		}
	}

	/**
	 * Connect with given parameters 
	 * @param method GET/ POST
	 * @param url
	 * @param postData to be posted in case of POST call
	 * @param httpHeaders
	 * @param outputFile
	 * @param responseCallback
	 * @return always 0
	 */
	private int connect(String method, String url,//
			String postData,//
			Map<String, String> httpHeaders,//
			File outputFile,	IHttpResponse responseCallback) {
		// The request is queued before startTask runs, so it waits while another request is in
		// flight; the returned 0 carries no request id.
		HttpReqParams req = new HttpReqParams();
		req.httpMethod = method;
		req.url = url;
		req.payload = postData;
		req.httpHeaders = httpHeaders;
		req.outputFile = outputFile;
		req.responseCallback = responseCallback;
		mPendingReq.push(req);
		startTask();
		return 0;
	}

	private void printMsg(String msg){
		msg += " (Thread Id - "+Thread.currentThread().getId()+")";
		// A counter value of 0 or any multiple of 100 logs at verbose level, and other values log
		// at info.
		if (mProgressCounter % 100 != 0) {
			Log.i(LOG_TAG, msg);
		} else {
			Log.v(LOG_TAG, msg);
		}
	}
	
	/**
	 * While a request runs, a non-null URL cancels only if it equals the current request's URL,
	 * and queued requests with that URL stay queued. A null URL, or no current request, clears the
	 * whole queue and aborts. With nothing running, a null URL clears the queue, but the method
	 * still returns false.
	 */
	public synchronized boolean cancel(String reqUrl) {
		boolean isCancelled = false;
		if (isRunning) {
			if((mReqParam != null) && (reqUrl != null)){
				if (reqUrl.equals(mReqParam.url)) {
					isCancelled = true;
				}
			} else {
				clearPendingRequest();
				isCancelled = true;
			}
		} else {
			if(reqUrl==null) {
				clearPendingRequest();
			}
		}

		if (!isCancelled) {
			Log.i(LOG_TAG, "No request cancelled");
			return isCancelled;
		}

		// onCancelled then starts the next queued request.
		mAsyncTask.cancel();
		mHttpClient.abort();
		Log.i(LOG_TAG, "Http Request cancelled");
		
		// on Task cancelled
		onCancelled();
		
		return isCancelled;
	}

	
	/**
	 * Only params[0] is used; passing this engine as the IHttpCallback routes progress through
	 * publishUpdate.
	 */
	public HttpRespParams doInBackground(HttpReqParams... params) {
		Log.d(LOG_TAG, "Running in background [" + params[0]._id + "] " + params[0].url);
		return mHttpClient.connect(params[0], this);
	}

	public int get(String url, Map<String, String> headers, IHttpResponse responseCallback) {
		return get(url,headers, null, responseCallback);
	}

	public int get(String url, Map<String, String> headers, File outputFile, IHttpResponse responseCallback) {
		return connect(Constants.HTTP_METHOD_GET, url, null, headers, outputFile, responseCallback);
	}

	/**
	 * Without a task creator, the engine acts as its own task; setAsyncCaller(this) makes either
	 * kind of task report back to this engine.
	 */
	public synchronized void initTask(){
		if(mTaskCreator == null) {
			mAsyncTask = this;
		} else {
			mAsyncTask = mTaskCreator.getAsyncTask();
		}
		mAsyncTask.setAsyncCaller(this);
	}
	
	public synchronized boolean isIdle() {
		return !isRunning && mPendingReq.isEmpty();
	}

	
	/**
	 * State is captured and reset under the lock, and the callback runs outside it; the task
	 * reverts to the built-in one before the next request starts.
	 */
	public void onCancelled() {
		printMsg("onCancelled");
		HttpReqParams reqParams;
		synchronized (this) {
			reqParams = mReqParam;
			mReqParam = null;
			isRunning = false;
			mAsyncTask = this;
		}
		onCancelled(reqParams);
		
		//start Next Task
		startTask();
	}
	
	public void onCancelled(HttpReqParams reqParams) {
		if (reqParams != null) {
			IHttpResponse callback = reqParams.responseCallback;
			if (callback != null) {
				Log.i(LOG_TAG, "[Cancelled] Response sent for " + reqParams._id);
				callback.onError(reqParams._id, reqParams.url, Constants.ERROR_CANCELLED, "Request Cancelled", new DownloadInfo(reqParams._id));
			}
		}

	}
	
	
	/**
	 * An errorCode of 0 means success: a set outputFile selects the file callback, and otherwise
	 * the byte payload is delivered. ERROR_CANCELLED results are not reported here; the cancel
	 * path sends that error through onCancelled(HttpReqParams).
	 */
	public void onPostExecute(HttpRespParams result) {
		printMsg("onPostExecute");
		synchronized (this) { 
			mReqParam = null;
			isRunning = false;
			mAsyncTask = this;
		}
		Log.i(LOG_TAG, "[Executed] Response sent for " + result._id);
		if (result.errorCode == 0) {
			if (result.outputFile != null) {
				result.responseCallback.onResponse(result._id, result.url, result.outputFile, result.info);
			} else {
				result.responseCallback.onResponse(result._id, result.url, result.payload, result.info);
			}
		} else {
			if(result.errorCode != Constants.ERROR_CANCELLED) {
			result.responseCallback.onError(result._id, result.url, result.errorCode, result.errorDesc, result.info);
		}
		}
		
		//start Next Task
		startTask();
	}

	
	/**
	 * Any exception, including one from the callback or from a null mReqParam, is only logged.
	 */
	public void onPreExecute() {
		try {
			printMsg("Connecting " + mReqParam.url);
			mReqParam.responseCallback.onPreExecute(mReqParam._id, mReqParam.url);
		} catch (Exception e) {
			Log.e(LOG_TAG, "Exception " + e);
		}
	}

	private int mProgressCounter = 0;

	
	public void onProgressUpdate(HttpProgressParams... values) {
		try {
			printMsg(
					"progress " + values[0].downloaded + "/" + values[0].total);
			values[0].responseCallback.onProgressUpdate(values[0]._id, values[0].url, values[0].total, values[0].downloaded);
		} catch (Exception e) {
			Log.e(LOG_TAG, "Exception " + e);
		}
	}

	public int post(String url, String postData, Map<String, String> headers, IHttpResponse responseCallback) {
		return post(url, postData, headers, null, responseCallback);
	}

	public int post(String url, String postData, Map<String, String> headers, File outputFile, IHttpResponse responseCallback) {
		return connect(Constants.HTTP_METHOD_POST, url, postData, headers, outputFile, responseCallback);
	}
 
	
	/**
	 * readData keeps updating the same progress object, so a clone fixes the values handed to the
	 * task.
	 */
	public void publishUpdate(HttpProgressParams values) {
		mAsyncTask.publishProgress(values.clone());
	}

	public synchronized void setTaskCreator(ITaskCreator taskCreator) {
		this.mTaskCreator = taskCreator;
	}


	/**
	 * Synchronized with cancel and isIdle, so a request is popped and marked running in one step;
	 * an empty queue leaves the engine idle.
	 */
	public synchronized void startTask() {
		if (!isRunning) {
			Log.d(LOG_TAG, "Start new Task");
			mReqParam = mPendingReq.pop();
			if (mReqParam != null) {
				Log.d(LOG_TAG, "new Task started");
				isRunning = true;
				initTask();
				mAsyncTask.execute(mReqParam);
			}
		}
	}

}
