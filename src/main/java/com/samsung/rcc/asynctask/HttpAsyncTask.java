/*
 * Runs one HTTP request on its own thread. execute stores the request and starts the thread, and
 * run hands that request to the caller's doInBackground, then passes the response to
 * onPostExecute. The caller must be set with setAsyncCaller before the thread runs, or run skips
 * the work and just exits. Every instance joins one shared thread group.
 */
package com.samsung.rcc.asynctask;

import com.samsung.rcc.logging.Log;
import com.samsung.rcc.rtl.HttpProgressParams;
import com.samsung.rcc.rtl.HttpReqParams;
import com.samsung.rcc.rtl.HttpRespParams;

public class HttpAsyncTask extends Thread implements IHttpAsyncTask {

    private static final String LOG_TAG = HttpAsyncTask.class.getSimpleName();
    /**
     * Numbers the default thread names, giving HttpAsyncTask1, HttpAsyncTask2 and so on.
     */
    private static int sCount           = 1;
    private static ThreadGroup sThreadGroup = new ThreadGroup("HttpAsyncTask");

    private boolean mIsRunning           = false;
    private HttpReqParams mReq           = null;
    private IHttpAsyncCaller mCaller     = null;

    public HttpAsyncTask() {
        this("HttpAsyncTask" + HttpAsyncTask.sCount++);
    }

    public HttpAsyncTask(final String threadName) {
        super(sThreadGroup, threadName);
    }

    @Override
    public synchronized void execute(HttpReqParams req) {
        mReq = req;
        if(!mIsRunning) {
            this.start();
        }
    }

    @Override
    public synchronized void cancel() {
        if (mIsRunning) {
            stop();
        }
    }

    @Override
    public void run() {
        super.run();
        if(mCaller != null) {
            HttpRespParams result = mCaller.doInBackground(mReq);
            mCaller.onPostExecute(result);
        }
        Log.d(LOG_TAG, "Exiting Thread - " + Thread.currentThread().getName());
    }


    @Override
    public void setAsyncCaller(IHttpAsyncCaller caller) {
        this.mCaller = caller;
    }

    /**
     * Forwards progress straight to the caller on whatever thread calls this, with no hand-off.
     */
    @Override
    public void publishProgress(HttpProgressParams prog) {
        mCaller.onProgressUpdate(prog);
    }
}
