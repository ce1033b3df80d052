/*
 * Storage-side subtype of the model ApkInfo that only forwards the content id.
 */
package com.samsung.sta.mi.storage.content;

public class ApkInfo extends com.samsung.sta.mi.model.ApkInfo{
    public ApkInfo(final String contentId) {
        super(contentId);
    }
}
