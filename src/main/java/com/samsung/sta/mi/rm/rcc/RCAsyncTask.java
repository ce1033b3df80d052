/*
 * Adapts Android's AsyncTask to the IHttpAsyncTask interface by forwarding each lifecycle step to
 * the IHttpAsyncCaller set through setAsyncCaller. Work and progress types are the HTTP request,
 * progress and response parameter classes. The pre, progress and post callbacks dereference caller
 * without a check, so setAsyncCaller must run before execute; only doInBackground tolerates a
 * missing caller and returns null.
 */
package com.samsung.sta.mi.rm.rcc;

import android.os.AsyncTask;

import com.samsung.rcc.asynctask.IHttpAsyncCaller;
import com.samsung.rcc.asynctask.IHttpAsyncTask;
import com.samsung.rcc.rtl.HttpProgressParams;
import com.samsung.rcc.rtl.HttpReqParams;
import com.samsung.rcc.rtl.HttpRespParams;

public class RCAsyncTask extends AsyncTask<HttpReqParams, HttpProgressParams, HttpRespParams> implements
        IHttpAsyncTask {

    IHttpAsyncCaller caller;

    public RCAsyncTask() {
        super();
    }

    @Override
    public void cancel()     { super.cancel(true); }

    @Override
    protected HttpRespParams doInBackground(HttpReqParams... params) {
        return caller == null ? null : caller.doInBackground(params);
    }

    @Override
    public void execute(HttpReqParams params) {
        // AsyncTask allows each instance to be executed only once, so a second call throws
        // IllegalStateException.
        super.execute(params);
    }

    @Override
    protected void onPostExecute(HttpRespParams result) {
        super.onPostExecute(result);
        caller.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        caller.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(HttpProgressParams... values) {
        super.onProgressUpdate(values);
        caller.onProgressUpdate(values);
    }

    @Override
    public void publishProgress(HttpProgressParams progress) {
        // Makes the protected AsyncTask method public so the caller's background work can report
        // progress; the values later reach onProgressUpdate on the main thread.
        super.publishProgress(progress);
    }

    @Override
    public void setAsyncCaller(IHttpAsyncCaller caller) {
        this.caller = caller;

    }

}
