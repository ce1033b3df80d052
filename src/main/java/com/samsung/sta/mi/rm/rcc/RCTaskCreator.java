/*
 * Hands out a new RCAsyncTask on every call, which is needed because an AsyncTask instance cannot
 * be executed twice.
 */
package com.samsung.sta.mi.rm.rcc;

import com.samsung.rcc.asynctask.IHttpAsyncTask;
import com.samsung.rcc.asynctask.ITaskCreator;

public class RCTaskCreator implements   ITaskCreator {

    @Override
    public IHttpAsyncTask getAsyncTask() {
        return new RCAsyncTask();
    }

}
