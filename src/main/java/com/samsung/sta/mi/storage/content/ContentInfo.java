/*
 * Storage-side subtype of the model ContentInfo that only forwards the content id.
 */
package com.samsung.sta.mi.storage.content;

public class ContentInfo extends com.samsung.sta.mi.model.ContentInfo{
    public ContentInfo(final String contentId) {
        super(contentId);
    }
}
