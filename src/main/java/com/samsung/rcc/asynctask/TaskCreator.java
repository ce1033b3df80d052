/*
 * Default factory; each call returns a new HttpAsyncTask thread object.
 */
package com.samsung.rcc.asynctask;

public class TaskCreator implements ITaskCreator {
    @Override
    public IHttpAsyncTask getAsyncTask() {
        return new HttpAsyncTask();
    }
}
