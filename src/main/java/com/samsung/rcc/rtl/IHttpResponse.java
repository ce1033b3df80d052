/*
 * Callbacks for one request, each keyed by its id and URL: success as bytes or as a file, an error
 * with code and text, the start, and progress.
 */
package com.samsung.rcc.rtl;

import java.io.File;

public interface IHttpResponse {
	void onResponse(int _id, String url, byte[] response, DownloadInfo downloadInfo);
	void onResponse(int _id, String url, File outputFile, DownloadInfo downloadInfo);
	void onError(int _id, String url, int errorCode, String errorDesc, DownloadInfo downloadInfo);
	void onPreExecute(int _id, String url);
	void onProgressUpdate(int _id, String url, long total, long completed);
}
