/*
 * Response listener that ignores every callback: success, error, progress and pre-execute. It is
 * shared as one lazily created instance for callers that must supply an IRCDResponse but want no
 * notifications.
 */
package com.samsung.rcc.rcd.internal;

import com.samsung.rcc.rcd.IRCDResponse;

import java.io.File;

public class DummyRCDResponse implements IRCDResponse {
    private static DummyRCDResponse gObj = null;

    private DummyRCDResponse() {
    }

    /**
     * Synchronized so that racing first calls all receive the same object.
     */
    public static synchronized IRCDResponse getInstance() {
        if (gObj == null) {
            gObj = new DummyRCDResponse();
        }

        return gObj;
    }

    /**
     * Parsed REST results, raw bytes and downloaded files each have their own onSuccess overload,
     * and all three are dropped here.
     */
    @Override
    public void onSuccess(int requestType, int requestId, String url, Object requestData,
                          Object responseData) {
    }

    @Override
    public void onSuccess(int requestType, int requestId, String url, Object requestData, byte[] responseData) {
    }

    @Override
    public void onSuccess(int requestType, int requestId, String url, Object requestData,
                          File responseData, String md5Hash) {
    }

    @Override
    public void onError(int requestType, int requestId, String url, Object requestData, int errorCode,
                        String errorMessage) {
    }

    @Override
    public void onProgressUpdate(int requestType, int requestId, String url, Object requestData, long recvd, long total) {
    }
    
    @Override
	public void onPreExecute(int requestType, int requestId, String url, Object requestData) {
	}
}
