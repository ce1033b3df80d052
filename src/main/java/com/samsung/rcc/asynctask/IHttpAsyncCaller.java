/*
 * Fixes the caller's type parameters to HTTP request, progress and response parameters.
 */
package com.samsung.rcc.asynctask;

import com.samsung.rcc.rtl.HttpProgressParams;
import com.samsung.rcc.rtl.HttpReqParams;
import com.samsung.rcc.rtl.HttpRespParams;

public interface IHttpAsyncCaller extends IAsyncCaller<HttpReqParams, HttpProgressParams, HttpRespParams> {}
