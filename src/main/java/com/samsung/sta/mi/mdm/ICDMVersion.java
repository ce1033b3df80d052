package com.samsung.sta.mi.mdm;

/**
 * Marks a device manager that uses the device's custom (CDM) SDK where the device has it.
 */
public interface ICDMVersion {
}
