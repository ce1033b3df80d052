package com.samsung.sta.mi.mdm;

/**
 * Marks a device manager backed by the device's enterprise (MDM) SDK.
 */
public interface IMDMVersion {
}
