/*
 * Queues GET and POST requests whose results reach the given IHttpResponse; the outputFile
 * variants write the body to a file instead of memory, and cancel picks a request by URL.
 */
package com.samsung.rcc.rtl;

import java.io.File;
import java.util.Map;

public interface IHttpClient {
	int get(String url, Map<String, String> headers, IHttpResponse responseCallback);
	int get(String url, Map<String, String> headers, File outputFile, IHttpResponse responseCallback);
	int post(String url, String postData, Map<String, String> headers, IHttpResponse responseCallback);
	int post(String url, String postData, Map<String, String> headers, File outputFile, IHttpResponse responseCallback);
	
	boolean cancel(String url);
	boolean isIdle();
	
}
