/*
 * Callbacks for content refresh results, with a network-failure flag, and for devices that are not
 * supported.
 */
package com.samsung.sta.mi.rm.retailcloud.client;

public interface CloudStatusHandler
{
    void onContentRefreshed(boolean networkError);

    void onDeviceNotSupported();
}
