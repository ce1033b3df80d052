/*
 * Factory that supplies HTTP async tasks, so callers can swap the task implementation.
 */
package com.samsung.rcc.asynctask;

public interface ITaskCreator {
    public IHttpAsyncTask getAsyncTask();
}
