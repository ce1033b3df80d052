/*
 * Describes one queued HTTP request: method, URL, payload, headers, an optional output file and
 * the response callback, with an id taken from a static counter.
 */
package com.samsung.rcc.rtl;

import com.samsung.rcc.utils.ObjectHelper;

import java.io.File;
import java.util.Map;

public class HttpReqParams {
	/**
	 * Pre-incremented in the constructor, so ids start at 1 and grow by one for each request
	 * object created.
	 */
	private static int ID_CTR = 0;

	public final int _id;
	String httpMethod;
	String url;
	String payload;
	Map<String, String> httpHeaders;
	File outputFile;
	IHttpResponse responseCallback;

	HttpReqParams() {
		_id = ++ID_CTR;
	}

	public boolean equals(Object other) {
		boolean retVal = false;
		if (super.equals(other)) {
			HttpReqParams object = (HttpReqParams) other;
			retVal = ObjectHelper.equals(httpMethod, object.httpMethod) //
					&& ObjectHelper.equals(url, object.url) //
					&& ObjectHelper.equals(payload, object.payload) //
					&& ObjectHelper.equals(url, object.url) //
					&& ObjectHelper.equals(httpHeaders, object.httpHeaders) //
					&& ObjectHelper.equals(outputFile, object.outputFile) //
					&& ObjectHelper.equals(responseCallback, object.responseCallback) //
					;
		}
		return retVal;
	}
	/**
	 * Shows only whether payload, outputFile and responseCallback are set, not their contents;
	 * headers are printed in full.
	 */
	public String toString() {
		String retVal = "";
		retVal += "httpMethod="+httpMethod;
		retVal += " url="+url;
		retVal += " payload="+(payload!=null);
		retVal += " httpHeaders="+httpHeaders;
		retVal += " outputFile="+(outputFile!=null);
		retVal += " responseCallback="+(responseCallback!=null);
		return retVal;
	}
}
