/*
 * Bridges the low-level HTTP callbacks of IHttpResponse to the caller's IRCDResponse listener,
 * adding the handler's numeric type and the original request payload to each callback. When a
 * reply class is set, byte responses are parsed as a JSON envelope and reported as a typed success
 * or as an error. Without a reply class, bytes and files are passed through unchanged. On
 * completion the optional completion handler is notified first, then the listener, then analytics.
 * Analytics go to restApiAnalytics for JSON requests and to the overridable contentAnalytics
 * otherwise.
 */
package com.samsung.rcc.rcd.internal;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.samsung.rcc.analytics.IRCDownloadAnalytics;
import com.samsung.rcc.internal.JsonConverter;
import com.samsung.rcc.logging.Log;
import com.samsung.rcc.rcd.IRCDResponse;
import com.samsung.rcc.rtl.DownloadInfo;
import com.samsung.rcc.rtl.IHttpResponse;
import com.samsung.rcc.utils.ObjectHelper;

import java.io.File;
import java.io.UnsupportedEncodingException;

public abstract class RCDRequestHandler<P, Q> implements IHttpResponse {
    private static final String LOG_TAG = "RCDRequestHandler";

    /**
     * Optional and settable after construction through setCompletionHandler, so it may stay null.
     */
    protected IRequestCompletionHandler<P, Q> mHandler;
    protected final HttpReqParam<P> mParams;
    protected final IRCDResponse mResponse;
    protected final IRCDownloadAnalytics mAnalytics;
    /**
     * Null means raw content: responses are not parsed, and analytics go to contentAnalytics.
     */
    protected final Class<Q> mClassOfQ;
    /**
     * Numeric request type passed to every listener callback; the subclasses use 1 to 4.
     */
    private final int mType;
    protected final String mReqType;

    RCDRequestHandler(int type, String reqType, HttpReqParam<P> params, Class<Q> classOfQ,
                      IRCDResponse response, IRCDownloadAnalytics analytics)
            throws NullPointerException {
        mType = type;
        mReqType = reqType;
        mParams = params;
        mClassOfQ = classOfQ;
        mResponse = response;
        mAnalytics = analytics;

        // classOfQ is the only constructor argument that may be null.
        if (mReqType == null || mParams == null || mResponse == null || mAnalytics == null) {
            throw new NullPointerException();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object obj) {
        if (super.equals(obj) == false) {
            return false;
        }

        RCDRequestHandler other = (RCDRequestHandler) obj;
        return (ObjectHelper.equals(this.mReqType, other.getType()) && ObjectHelper.equals(this.mParams, other.getParams()));
    }

    public final HttpReqParam<P> getParams() {
        return mParams;
    }

    public String getType() {
        return mReqType;
    }

    @Override
    public void onError(int requestId, String url, int httpCode, String errorMessage,
                        DownloadInfo info) {
        // The completion handler learns the request has ended before the listener does.
        notifyHandler();
        mResponse.onError(mType, requestId, url, mParams.reqObject, httpCode, errorMessage);

        onAnalytics(url, httpCode, info);
    }

    @Override
    public void onProgressUpdate(int requestId, String url, long downloadSize, long contentSize) {
        mResponse.onProgressUpdate(mType, requestId, url, mParams.reqObject, downloadSize, contentSize);
    }
    
    @Override
	public void onPreExecute(int requestId, String url) {
        mResponse.onPreExecute(mType, requestId, url, mParams.reqObject);
	}

    @Override
    public void onResponse(int requestId, String url, File file, DownloadInfo info) {
        notifyHandler();
        mResponse.onSuccess(mType, requestId, url, mParams.reqObject, file, info.md5Hash);
        // A file response is always reported to analytics with code 200.
        onAnalytics(url, 200, info);
    }

    @Override
    public void onResponse(int requestId, String url, byte[] response, DownloadInfo info) {
        notifyHandler();

        if (mClassOfQ != null) {
            // REST response: a JSON envelope with "responseCode", "message" and "data"
            Q respObj = null;
            String message = "Failed to parse JSON object";
            // Stays 200 only when the envelope reports 200. Every failure path sets 2001, and the
            // finally block uses that value to choose between success and error.
            int httpCode = 200;

            try {
                String responseStr = new String(response, "UTF-8");
                JsonObject respJson =
                        new JsonParser().parse(responseStr).getAsJsonObject();

                // A missing responseCode throws and lands in the generic catch, which yields 2001
                // with the default message.
                final int responseCode = respJson.get("responseCode").getAsInt();
                if (responseCode == 200) {
                    // A 200 envelope with no "data" field, or one where getsJsonObject returns
                    // null, still counts as success, and a null respObj is delivered.
                    if (respJson.has("data")) {
                        final JsonObject dataJson = JsonConverter.getsJsonObject(respJson, "data");

                        if (dataJson != null) {
                            respObj = new Gson().fromJson(dataJson, mClassOfQ);

                            if (respObj == null) {
                                httpCode = 2001;
                                message = String.format("Failed to parse JSON object\n\n %s",
                                        respJson.getAsString());
                            }
                        }
                    }
                } else {
                    // The envelope's own code is not passed on. For example,
                    // {"responseCode":404,"message":"x"} reaches the listener as onError with code
                    // 2001 and message "x".
                    httpCode = 2001;
                    message = respJson.get("message").getAsString();
                }
            } catch (UnsupportedEncodingException e) {
                httpCode = 2001;
                Log.e(LOG_TAG, "UnsupportedEncodingException: " + e);
            } catch (Exception e) {
                httpCode = 2001;
                Log.e(LOG_TAG, "Exception in parsing: " + e);
            } catch (Error e) {
                // report the failure before the error propagates
                httpCode = 2001;
                throw e;
            } finally {
                // The finally block runs on every path, including a rethrown Error, so a parse
                // attempt always ends in either onSuccess or onError.
                if (httpCode == 200) {
                    mResponse.onSuccess(mType, requestId, url, mParams.reqObject, respObj);
                    restApiAnalytics(url, httpCode, info);
                } else {
                    // Routing through onError also sends restApiAnalytics with code 2001.
                    onError(requestId, url, httpCode, message, info);
                }
            }
        } else {
            // Without a reply class, the bytes go to the listener untouched and are recorded
            // through contentAnalytics with code 200.
            mResponse.onSuccess(mType, requestId, url, mParams.reqObject, response);
            contentAnalytics(url, 200, info);
        }
    }

    public void setCompletionHandler(IRequestCompletionHandler<P, Q> handler) {
        mHandler = handler;
    }

    private void notifyHandler() {
        if (mHandler != null) {
            mHandler.onRequestCompletion(this);
        }
    }

    private void onAnalytics(String url, int httpCode, DownloadInfo info) {
        if (mClassOfQ == null) {
            contentAnalytics(url, httpCode, info);
        } else {
            restApiAnalytics(url, httpCode, info);
        }
    }
    
    /**
     * Hook for content analytics that does nothing here; ContentReqHandler overrides it.
     */
    protected void contentAnalytics(String url, int httpCode, DownloadInfo info) {
    }

    private void restApiAnalytics(String url, int httpCode, DownloadInfo info) {
        // downloadTime is reported as the overall time and downloadSize as the data size.
        mAnalytics.restApiAnalytics(url, info.startTime, info.endTime, info.downloadTime,
                httpCode, info.downloadSize);
    }
}
