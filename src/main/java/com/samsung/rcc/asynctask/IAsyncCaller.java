/*
 * Callback contract for work run by an async task: setup, background work, progress and result
 * hooks, and cancellation.
 */
package com.samsung.rcc.asynctask;

public interface IAsyncCaller<T, U ,V> {
    public void setTaskCreator(ITaskCreator taskCreator);
    public void onPreExecute();
    public V doInBackground(final T... params);
    public void onProgressUpdate(final U... progress);
    public void onPostExecute(final V result);
    public void onCancelled();
}
