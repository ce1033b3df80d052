package com.samsung.rcc.rtl;

import java.io.File;

/**
 * Result of one request, taking its id, method, url, output file and callback from the request.
 */
public class HttpRespParams {
	final int _id;
	DownloadInfo info;
	String httpMethod;
	String url;

	/** Null in case of ERROR and responseCallback NOT NULL */
	File outputFile;

	/** Valid in case of ERROR and responseCallback NOT NULL */
	int errorCode;
	String errorDesc;

	/** Null in case of ERROR and responseCallback NOT NULL */
	byte[] payload;
	
	IHttpResponse responseCallback;

	HttpRespParams(HttpReqParams req){
		_id = req._id;
		info = new DownloadInfo(_id);
		httpMethod = req.httpMethod;
		url = req.url;
		outputFile = req.outputFile;
		responseCallback = req.responseCallback;
	}
}
