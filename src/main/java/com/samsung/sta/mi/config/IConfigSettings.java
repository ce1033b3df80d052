/*
 * Reports whether content integrity and content sync are each enabled.
 */
package com.samsung.sta.mi.config;

public interface IConfigSettings {
    boolean isContentIntegrityEnabled();

    boolean isContentSyncEnabled();
}
