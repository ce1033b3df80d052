/*
 * Carries one request's progress (URL, bytes downloaded, expected total, response callback) as
 * handed to IHttpCallback.
 */
package com.samsung.rcc.rtl;

public class HttpProgressParams implements Cloneable {
	public final int _id;
	String url;
	int numOfDownloads;
	long total;
	long downloaded;
	IHttpResponse responseCallback;
	
	HttpProgressParams(int id){
		_id = id;
	}
	/**
	 * Makes a shallow copy through Object.clone; the fallback keeps only _id.
	 */
	protected HttpProgressParams clone() {
		HttpProgressParams object = null;
		try {
			object = (HttpProgressParams) super.clone();
		} catch (CloneNotSupportedException e) {
			object = new HttpProgressParams(_id);
		}
		return object;
	}
}
