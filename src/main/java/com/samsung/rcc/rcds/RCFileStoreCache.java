/*
 * Adds nothing to RCFileStore; it only passes the root folder and observer through.
 */
package com.samsung.rcc.rcds;

public class RCFileStoreCache extends RCFileStore {

    public RCFileStoreCache(String rootFolder, IRCDataStoreObserver observer) {
        super(rootFolder, observer);
    }

}
