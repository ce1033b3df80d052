package com.samsung.sta.mi.http;

import com.samsung.rcc.rtl.DownloadInfo;
import com.samsung.rcc.rtl.IHttpResponse;
import com.samsung.rcc.rtl.TransportClientEngine;
import com.samsung.rcc.logging.Log;

import java.io.File;

/**
 * Plain HTTP(S) requests on the content client's transport. Without a task creator the
 * transport runs a request on the calling thread, so get blocks until the answer is in.
 */
public class HttpHelper {

	private static final String LOG_TAG = "HttpHelper";

	/**
	 * @return the response body, or null when the request failed or was not answered with success
	 */
	public static byte[] get(String url) {
		// A one-element array, so the anonymous callback can hand the body out to this method.
		final byte[][] result = new byte[1][];
		// No task creator is passed, so the request has finished when get returns.
		new TransportClientEngine().get(url, null, new IHttpResponse() {
			@Override
			public void onResponse(int _id, String url, byte[] response, DownloadInfo downloadInfo) {
				// Only a body kept in memory is taken; a file response or an error leaves null.
				result[0] = response;
			}

			@Override
			public void onResponse(int _id, String url, File outputFile, DownloadInfo downloadInfo) {
			}

			@Override
			public void onError(int _id, String url, int errorCode, String errorDesc, DownloadInfo downloadInfo) {
				Log.e(LOG_TAG, "GET " + url + " failed: " + errorCode + " " + errorDesc);
			}

			@Override
			public void onPreExecute(int _id, String url) {
			}

			@Override
			public void onProgressUpdate(int _id, String url, long total, long completed) {
			}
		});
		// Null when no successful response came.
		return result[0];
	}
}
