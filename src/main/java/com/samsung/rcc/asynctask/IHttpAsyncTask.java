/*
 * Binds the task interface to HTTP callers, requests and progress.
 */
package com.samsung.rcc.asynctask;

import com.samsung.rcc.rtl.HttpProgressParams;
import com.samsung.rcc.rtl.HttpReqParams;

public interface IHttpAsyncTask extends IAsyncTask<IHttpAsyncCaller, HttpReqParams, HttpProgressParams> {}
