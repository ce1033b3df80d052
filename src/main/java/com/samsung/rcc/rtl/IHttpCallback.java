/*
 * Receives progress snapshots while an HTTP client reads a response body.
 */
package com.samsung.rcc.rtl;

interface IHttpCallback {
	void publishUpdate(HttpProgressParams progress);
}
