package com.samsung.rcc.rcds;

import com.samsung.rccp.ExperienceInfo;
import com.samsung.rccp.RetailContentInfo;

/**
 * Callback interface the store notifies when cached content is removed or a persisted experience
 * changes.
 */
public interface IRCDataStoreObserver {

    /**
     * Called before orphaned content is deleted, with the content info read from its meta file.
     */
    void onContentRemoval(RetailContentInfo ci);


    /**
     * Called after a changed experience is saved; both infos are passed, the old one first, so the
     * listener can compare them.
     */
    void onExperienceUpdate(ExperienceInfo oldInfo, ExperienceInfo newInfo);

}
