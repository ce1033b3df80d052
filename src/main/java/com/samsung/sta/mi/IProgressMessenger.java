/*
 * Status reporting keyed by id: set a message, optionally with progress, then remove it.
 */
package com.samsung.sta.mi;

public interface IProgressMessenger {
    public void updateStatus(final int id, final String msg);

    public void updateStatus(final int id, final String message, int progress);

    public void removeStatus(final int id);
}
