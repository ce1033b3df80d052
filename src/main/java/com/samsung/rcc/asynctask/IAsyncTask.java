/*
 * Generic task side: attach a caller, execute with parameters, publish progress, cancel.
 */
package com.samsung.rcc.asynctask;

public interface IAsyncTask<T, U, V> {
    public void setAsyncCaller(T caller);
    public void execute(final U params);
    public void publishProgress(final V progress);
    public void cancel();
}
