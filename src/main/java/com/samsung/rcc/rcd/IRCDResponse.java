/*
 * Declares the callbacks a caller receives for a request: start, progress, success with an object,
 * byte array or file, and error. Each callback carries one of the response-type constants, a
 * request ID, the URL and the request object.
 */
package com.samsung.rcc.rcd;

import java.io.File;

public interface IRCDResponse {

	int RESPONSE_TYPE_VERSION_INFO = 1;
	int RESPONSE_TYPE_EXPERIENCES_LIST = 2;
	int RESPONSE_TYPE_CONTENT_LIST = 3;
	int RESPONSE_TYPE_CONTENT = 4;

	void onSuccess(int responseType, int requestID, String url, Object request, Object response);

	void onSuccess(int responseType, int requestID, String url, Object request, byte[] response);

	void onSuccess(int responseType, int requestID, String url, Object request, File response, String error);

	void onError(int responseType, int requestID, String url, Object request, int responseCode, String errMsg);

	void onPreExecute(int responseType, int requestID, String url, Object request);

	void onProgressUpdate(int responseType, int requestID, String url, Object request, long uploaded, long completed);
}
