/*
 * One content item from the server, parsed by Gson from its exposed fields. destinationFolder,
 * experienceId, parentId and appId have no Expose, so they are set locally. equals uses contentId
 * plus the md5 hash as identity and falls back to equalsMeta when either hash is missing.
 */
package com.samsung.rccp;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.samsung.rcc.utils.ObjectHelper;

public class RetailContentInfo {

    public String destinationFolder;
    public String experienceId;
    public String parentId;
    public String appId;
    @Expose
    public String contentId;
    @Expose
    public String contentName;
    @Expose
    @SerializedName("contentUrl")
    public String url;
    @Expose
    public String version;
    @Expose
    public String mimeType;
    @Expose
    public int priority;
    @Expose
    public String language;
    @Expose
    public String destinationPath;
    @Expose
    public long size;
    @Expose
    @SerializedName("md5")
    public String md5Hash;

    public RetailContentInfo() {
    }

    /**
     * Copies every field except destinationFolder, which stays null. other must not be null.
     */
    public RetailContentInfo(RetailContentInfo other) {
        contentId = other.contentId;
        contentName = other.contentName;
        version = other.version;
        url = other.url;
        size = other.size;
        md5Hash = other.md5Hash;
        mimeType = other.mimeType;
        priority = other.priority;
        language = other.language;
        destinationPath = other.destinationPath;
        experienceId = other.experienceId;
        parentId = other.parentId;
        appId = other.appId;
    }

    /**
     * When both hashes are present, equal means the same contentId and the same md5Hash, so a
     * changed name or path still matches. When either hash is null, equalsMeta decides. For
     * example, two items with the same id and hashes "a" and null fall through to the metadata
     * comparison.
     */
    @Override
    public boolean equals(Object obj) {
        boolean equal = true;
        if (obj != null) {
            if (this == obj) {
                return equal;
            }

            if (obj instanceof RetailContentInfo) {
                RetailContentInfo contentObj = (RetailContentInfo) obj;
                boolean idEqual = ObjectHelper.equals(contentId, contentObj.contentId);

                if ((md5Hash != null) && (contentObj.md5Hash != null)) {
                    if (!idEqual || !md5Hash.equals(contentObj.md5Hash)) {
                        equal = false;
                    }
                } else {
                    equal = equalsMeta(contentObj);
                }
            } else {
                equal = false;
            }
        } else {
            equal = false;
        }

        return equal;
    }

    /**
     * Matches contentId, contentName, version, size, mimeType, language and destinationPath, with
     * nulls matching nulls. url, priority and md5Hash are not checked. A null argument gives
     * false.
     */
    public boolean equalsMeta(RetailContentInfo contentObj) {
        boolean equal = true;
        if (contentObj != null) {
            if (this == contentObj) {
                return equal;
            }

            if (!(ObjectHelper.equals(contentId, contentObj.contentId))
                    || !(ObjectHelper.equals(contentName, contentObj.contentName))
                    || !(ObjectHelper.equals(version, contentObj.version))
                    || !(size == contentObj.size)
                    || !(ObjectHelper.equals(mimeType, contentObj.mimeType))
                    || !(ObjectHelper.equals(language, contentObj.language))
                    || !(ObjectHelper.equals(destinationPath, contentObj.destinationPath))) {
                equal = false;
            }
        } else {
            equal = false;
        }

        return equal;
    }

    /**
     * True only when contentId, contentName, url and version are all non-null; size, the hash and
     * the other fields are not checked.
     */
    public boolean isValidObject() {
        return contentId != null && contentName != null && url != null && version != null;
    }

    /**
     * Short debug text of the id, name, URL and version, each on its own line.
     */
    @Override
    public String toString() {
        String contentString = "contentId: " + contentId;
        contentString += "\ncontentName: " + contentName;
        contentString += "\nurl: " + url;
        contentString += "\nversion: " + version;

        return contentString;
    }
}
