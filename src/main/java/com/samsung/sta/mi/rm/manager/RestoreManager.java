package com.samsung.sta.mi.rm.manager;

/**
 * A restore step for a retail device. initManager starts a cycle, onBackup stores state and
 * onRestore puts it back.
 */
public interface RestoreManager {
    //re initialize restore manager
    void initManager() throws Exception;
    // deinitialize restore manager
    void deinitManager() throws Exception;
    // backup settings
    void onBackup() throws Exception;
    // restore settings
    void onRestore() throws Exception;
}
