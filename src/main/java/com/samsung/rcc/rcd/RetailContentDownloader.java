/*
 * Builds and issues REST requests for version info, experience lists and content lists through one
 * shared transport client, and downloads content files, each on its own transport client keyed by
 * content ID. Metadata requests go into the process-wide DownloadQueue and are drained by
 * execute(IHttpClient). Each request handler is built with this object, which implements both the
 * response and the analytics callbacks, so results pass through onResponse before being forwarded
 * to the pluggable handlers. setKeyStore must run before any metadata request, because it is the
 * only place the shared client is created.
 */
package com.samsung.rcc.rcd;

import com.samsung.rcc.analytics.ContentDownloadInfo;
import com.samsung.rcc.analytics.IRCDownloadAnalytics;
import com.samsung.rcc.asynctask.ITaskCreator;
import com.samsung.rcc.asynctask.TaskCreator;
import com.samsung.rcc.internal.JsonConverter;
import com.samsung.rcc.logging.Log;
import com.samsung.rcc.rcd.internal.ContentListReqHandler;
import com.samsung.rcc.rcd.internal.ContentReqHandler;
import com.samsung.rcc.rcd.internal.DummyDownloadAnalytics;
import com.samsung.rcc.rcd.internal.DummyRCDResponse;
import com.samsung.rcc.rcd.internal.ExperiencesReqHandler;
import com.samsung.rcc.rcd.internal.HttpReqParam;
import com.samsung.rcc.rcd.internal.RCDRequestHandler;
import com.samsung.rcc.rcd.internal.VersionInfoReqHandler;
import com.samsung.rcc.rcm.internal.ReqContentList;
import com.samsung.rcc.rcm.internal.ReqVersionInfo;
import com.samsung.rcc.rtl.IHttpClient;
import com.samsung.rcc.rtl.TransportClientEngine;
import com.samsung.rccp.ReqExperiences;
import com.samsung.rccp.RespContentList;
import com.samsung.rccp.RespVersionInfo;
import com.samsung.rccp.RetailContentInfo;

import java.io.File;
import java.net.HttpURLConnection;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Downloader for Retail Content
 * Encapsulates client rest client for RCM Content download
 */

public class RetailContentDownloader implements IRCDResponse, IRCDownloadAnalytics {

	private static final String LOG_TAG = RetailContentDownloader.class.getSimpleName();

	/**
	 * Each path is appended to the server URL by buildUrls; the partner path is used when a
	 * request carries an experience ID.
	 */
	private static final String GET_VERSION_URL = "/DeviceServer/rest/RetailCloudDeviceHandler/device/search/version";
	private static final String GET_EXP_URL = "/DeviceServer/rest/RetailCloudDeviceHandler/device/search/experience";
	private static final String GET_PARTNER_EXP_URL = "/DeviceServer/rest/RetailCloudDeviceHandler/device/search/partnerExperience";
	private static final String GET_CONTENT_LIST_URL = "/DeviceServer/rest/RetailCloudDeviceHandler/device/search/content";

	private final int mClientId;
	/**
	 * Kept from setKeyStore and used only to build the shared REST client.
	 */
	private KeyStore mTrustStore;
	private KeyStore mKeyStore;
	private String mPassword;

	/**
	 * Shared client for metadata requests; null until setKeyStore, yet dereferenced by
	 * execute(RCDRequestHandler).
	 */
	private TransportClientEngine mRestClient;
	/**
	 * One client per running content download, keyed by content ID. An entry lives from getContent
	 * until that download's success or error callback or abort, and while present it blocks a
	 * second download of the same ID.
	 */
	Map<String, IHttpClient> mContentTransporter;
	/**
	 * Process-wide singleton, so every downloader instance shares one queue and one executing set.
	 */
	private DownloadQueue mQueue;
	private IRCDownloadAnalytics mAnalyticsHandler;
	private IRCDResponse mResponseHandler;
	private String mServerUrl;
	/**
	 * Headers for metadata requests; only a JSON content type is set.
	 */
	private Map<String, String> mHttpHeaders;
	/**
	 * Never null, because setTaskCreator substitutes a default TaskCreator.
	 */
	private ITaskCreator mTaskCreator;

	private String mGetVersionUrl;
	private String mGetExpUrl;
	private String mGetPartnerExpUrl;
	private String mGetContentListUrl;

	/**
	 * Starts with no-op analytics and response handlers and a default task creator; the shared
	 * REST client is still unset. The server URL is joined to each path as is, so a serverUrl "S"
	 * gives "S/DeviceServer/rest/..." for every endpoint.
	 */
	public RetailContentDownloader(int clientId, String serverUrl) {
		mQueue = DownloadQueue.getInstance();
		mClientId = clientId;
		mServerUrl = serverUrl;
		mHttpHeaders = new HashMap<>();
		mContentTransporter = new ConcurrentHashMap<>();
		buildUrls();
		mHttpHeaders.put("Content-Type", "application/json");
		mAnalyticsHandler =  DummyDownloadAnalytics.getInstance();
		mResponseHandler = DummyRCDResponse.getInstance();
		setTaskCreator(null);
	}
	
	private void buildUrls() {
		mGetVersionUrl = mServerUrl + GET_VERSION_URL;
		mGetExpUrl = mServerUrl + GET_EXP_URL;
		mGetPartnerExpUrl = mServerUrl + GET_PARTNER_EXP_URL;
		mGetContentListUrl = mServerUrl + GET_CONTENT_LIST_URL;
	}

	/**
	 * Common step for every success and error callback before forwarding. It logs the request and
	 * response as JSON only in debug mode. For a content download it removes that content's client
	 * from the map, so the same content ID can be fetched again.
	 */
	private void onResponse(int responseType, int responseCode, String responseString, Object request, Object response,
							byte[] responseBytes, File responseFile, String errMsg) {
		
		if (Log.isDebug()) {
			if (null != request) {
				Log.i(LOG_TAG, "Request: " + JsonConverter.toJson(request));
			}
			
			if (null != response) {
				Log.i(LOG_TAG, "Response: " + JsonConverter.toJson(response));
			}
		}

		switch (responseType) {
		case RESPONSE_TYPE_VERSION_INFO:
			RespVersionInfo respVersionInfo = (RespVersionInfo) response;
            ReqVersionInfo reqVersionInfo = (ReqVersionInfo) request;
            break;

		case RESPONSE_TYPE_CONTENT_LIST:
			RespContentList listResp = (RespContentList) response;
            ReqContentList reqContentList = (ReqContentList) request;
            break;

		case RESPONSE_TYPE_CONTENT:
			RetailContentInfo content = (RetailContentInfo) request;
            // Same lock as getContent, which checks and fills the map under it.
            synchronized (this) {
                try {
                    if (null != request && request instanceof RetailContentInfo) {
                        mContentTransporter.remove(content.contentId);
                    }
                } catch (Exception e) {
                    Log.e(LOG_TAG, "Exception : " + e);
                }
            }
            break;

		default:
			break;
		}
	}
	
	/**
	 * Cancels the shared client, clears the queue, then cancels and drops every content client;
	 * the ConcurrentHashMap key set tolerates removal during the loop.
	 */
	public synchronized void abort() {
		Log.i(LOG_TAG, "Abort()");
		cancelRequest(mRestClient);
		mQueue.clear();
		
		for (String key : mContentTransporter.keySet()) {
			IHttpClient client = mContentTransporter.get(key);
			cancelRequest(client);
			mContentTransporter.remove(key);
		}
	}

	/**
	 * Null clients are ignored, so abort also works before setKeyStore.
	 */
	public synchronized void cancelRequest(IHttpClient client) {
		Log.i(LOG_TAG, "cancel Request sent");
		if (null != client) {
			client.cancel(null);
		}
	}
	
	@Override
	public void contentAnalytics(ContentDownloadInfo analyticsInfo) {
		mAnalyticsHandler.contentAnalytics(analyticsInfo);
	}
	
	/**
	 * Pushes directly rather than through addToQueue, so the executing-set check is not applied.
	 * On a successful push it drains the whole queue on the shared client with the current task
	 * creator. The return value is always 0.
	 */
	@SuppressWarnings("unchecked")
	public int execute(RCDRequestHandler<? extends Object, ? extends Object> httpRequest) {

		if (mQueue.push((RCDRequestHandler<Object, Object>) httpRequest)) {
			Log.d(LOG_TAG, "Request Queued");
			mRestClient.setTaskCreator(mTaskCreator);
			execute(mRestClient);
		}
		return 0;
	}

	/**
	 * Sends one handler's request: POST with the request object serialized to JSON when httpGet is
	 * false, otherwise GET writing into the output file. The handler itself is passed to the
	 * client to receive results. A null handler is only logged.
	 */
	@SuppressWarnings("unchecked")
	public void execute(RCDRequestHandler<? extends Object, ? extends Object> httpRequest, IHttpClient client) {

		if (httpRequest != null) {
			HttpReqParam<? extends Object> param = httpRequest.getParams();
			Log.i(LOG_TAG, "Execute Http Request for " + param.url);

			if (!param.httpGet) {
				String req = JsonConverter.toJson(param.reqObject);
				client.post(param.url, req, param.httpHeaders, (RCDRequestHandler<Object, Object>) httpRequest);
			} else {
				client.get(param.url, param.httpHeaders, param.outputFile, (RCDRequestHandler<Object, Object>) httpRequest);
			}
		} else {
			Log.d(LOG_TAG, "no more pending request to be executed");
		}
	}

	/**
	 * Pulls handlers until getNext returns null; each getNext also marks the handler as executing
	 * in the queue.
	 */
	public void execute(IHttpClient client) {

		RCDRequestHandler<Object, Object> request = null;
		do {
			request = mQueue.getNext();
			if (request != null) {
				execute(request, client);
			}
		} while (request != null);
	}

	/**
	 * Starts one file download on a fresh client. It returns -1 for null content, a null URL or a
	 * content ID already in the map, and 0 otherwise. For example, a URL "a b.zip" is requested as
	 * "a%20b.zip".
	 */
	public synchronized int getContent(RetailContentInfo content, File shaFile) {
		
		if (null == content) {
			return -1;
		}

		if (null != content.url) {
			TransportClientEngine client = null;
			if (!mContentTransporter.containsKey(content.contentId)) {
				client = new TransportClientEngine();
				client.setTaskCreator(mTaskCreator);
				String url = content.url;
				// spaces in the URL are sent encoded
				String encodedUrl = content.url.replaceAll(" ", "%20" );
				// Only spaces are replaced; every other character is sent as given.
				HttpReqParam<RetailContentInfo> httpReq = new HttpReqParam<>(encodedUrl, null,
						shaFile, content);
				execute(new ContentReqHandler(httpReq, this, this), client);
				// The client is recorded only after the request has been issued.
				mContentTransporter.put(content.contentId, client);
			} else {
                Log.t(LOG_TAG, "Duplicate request for contentId - " + content.contentId + " url: " + content.url);
                return -1;
            }
		} else {
			
			Log.t(LOG_TAG, "URL is null for contentId - " + content.contentId);
			return -1;
		}
		
		return 0;
	}

	public int getContentList(com.samsung.rccp.ReqContentList reqContentList) {

		HttpReqParam<com.samsung.rccp.ReqContentList> reqParam = new HttpReqParam<>(mGetContentListUrl, false,
				mHttpHeaders, reqContentList);
		// Always 0, whether or not the request was queued.
		return execute(new ContentListReqHandler(reqParam, this, this));
	}
	
	public int getExperiences(ReqExperiences reqExp) {
		
		// A non-null experience ID selects the partner path; otherwise the general experience path
		// is used.
		String url = (reqExp.experienceId != null) ? mGetPartnerExpUrl : mGetExpUrl;
		HttpReqParam<ReqExperiences> reqParam = new HttpReqParam<>(url, false,
				mHttpHeaders, reqExp);
		return execute(new ExperiencesReqHandler(reqParam, this, this));
	}
	
	public int getVersionInfo(com.samsung.rccp.ReqVersionInfo versionInfo) {

		HttpReqParam<com.samsung.rccp.ReqVersionInfo> reqParam = new HttpReqParam<>(mGetVersionUrl, false,
				mHttpHeaders, versionInfo);
		return execute(new VersionInfoReqHandler(reqParam, this, this));
	}

	/**
	 * Empty only when no content download sits between getContent and its completion or abort.
	 */
	public synchronized boolean isContentQueueEmpty() {
		
		return mContentTransporter.isEmpty();
	}

	public boolean isQueueEmpty() {

		// Also false while the shared client is null or busy, so before setKeyStore this never
		// reports empty.
		return (mQueue.isEmpty() && mRestClient != null && mRestClient.isIdle());
	}

	/**
	 * onResponse runs first, so a failed content download leaves the map before the response
	 * handler hears of it; errMsg goes only to the response handler.
	 */
	@Override
	public void onError(int responseType, int reuestID, String url, Object request, int responseCode, String errMsg) {
		this.onResponse(responseType, responseCode, url, request, null, null, null, null);
		mResponseHandler.onError(responseType, reuestID, url, request, responseCode, errMsg);
	}

	@Override
	public void onPreExecute(int responseType, int reuestID, String url, Object request) {
		// Forwarded unchanged; no bookkeeping is done on start.
		mResponseHandler.onPreExecute(responseType, reuestID, url, request);
	}

	@Override
	public void onProgressUpdate(int responseType, int reuestID, String url, Object request,
                                 long uploaded, long completed) {
		mResponseHandler.onProgressUpdate(responseType, reuestID, url, request, uploaded, completed);
	}

	@Override
	public void onSuccess(int responseType, int reuestID, String url, Object request, File response, String errMsg) {
		// File result of a content download; its map entry is cleared before the response handler
		// is called.
		this.onResponse(responseType, HttpURLConnection.HTTP_OK, url, request, null, null, response, errMsg);
		mResponseHandler.onSuccess(responseType, reuestID, url, request, response, errMsg);
	}

	@Override
	public void onSuccess(int responseType, int reuestID, String url, Object request, Object response) {
		this.onResponse(responseType, HttpURLConnection.HTTP_OK, url, request, response, null, null, null);
		mResponseHandler.onSuccess(responseType, reuestID, url, request, response);
	}

	@Override
	public void onSuccess(int responseType, int reuestID, String url, Object request, byte[] response) {
		this.onResponse(responseType, HttpURLConnection.HTTP_OK, url, request, null, response, null, null);
		mResponseHandler.onSuccess(responseType, reuestID, url, request, response);
	}

    @Override
    public void restApiAnalytics(String category, String path, String apiName, double latency, int statusCode, long responseSize) {
        mAnalyticsHandler.restApiAnalytics(category, path, apiName, latency, statusCode, responseSize);
	}

	/**
	 * Null resets to the no-op analytics handler, so forwarding never meets a null target.
	 */
	public void setAnalyticsHandler(IRCDownloadAnalytics analyticsHandler) {
		if (analyticsHandler == null) {
			this.mAnalyticsHandler =  DummyDownloadAnalytics.getInstance();
		} else {
			this.mAnalyticsHandler = analyticsHandler;
		}
	}

	/**
	 * Each call builds a new shared client from these stores; the previous client is not cancelled
	 * here.
	 */
	public void setKeyStore(KeyStore trustStore, KeyStore securityKeyStore, String password) {

		mTrustStore = trustStore;
		mKeyStore = securityKeyStore;
		mPassword = password;
		mRestClient = new TransportClientEngine(mTrustStore, mKeyStore, mPassword);		
	}

	/**
	 * Null resets to the no-op response handler, keeping forwarding free of null checks.
	 */
	public void setResponseHandler(IRCDResponse responseHandler) {
		if (responseHandler == null) {
			this.mResponseHandler = DummyRCDResponse.getInstance();
		} else {
			this.mResponseHandler = responseHandler;
		}
	}
    
    /**
     * Null gives a new default TaskCreator. The value is applied to the shared client on each
     * metadata execute and to each new content client, so a change affects only later requests.
     */
    public void setTaskCreator(ITaskCreator taskCreator) {
    	if (taskCreator != null) {
    		this.mTaskCreator = taskCreator;
    	} else {
    		this.mTaskCreator = new TaskCreator();
    	}
    }

}
