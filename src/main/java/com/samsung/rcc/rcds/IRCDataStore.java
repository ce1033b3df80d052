package com.samsung.rcc.rcds;

import com.samsung.rccp.ExperienceInfo;
import com.samsung.rccp.RespVersionInfo;
import com.samsung.rccp.RetailContentInfo;

import java.io.File;

/**
 * Storage contract for experience lists, content lists, content files and the agent APK; an
 * experience is addressed by its own ID plus a parent ID, where a null parent ID means a
 * whitelisted (non-partner) experience.
 */
public interface IRCDataStore {

    /**
     * Deletes all meta data and content for an experience
     *
     * @param experienceId
     * @param parentId
     * @return true if successful
     */
    boolean deleteExperience(String experienceId, String parentId);


    /**
     * Flushes all content w/o corresponding parent experiences
     */
    void flushContent();


    /**
     * Flushes everything (meta data files and content) for an experience
     *
     * @param experienceId
     */
    void flushExperience(String experienceId);


    /**
     * Retrieves a list of all content IDs
     *
     * @return array of content IDs
     */
    String[] getAllContent();


    /**
     * Retrieves info for each object from the content
     *
     * @return array of RetailContentInfo, if available
     */
    RetailContentInfo[] getAllContentInfo();


    /**
     * Gets a file handler on the RetailAgent APK
     *
     * @return <tt>File</tt> for the APK or the temp agent file
     */
    File getApk();


    /**
     * Retrieves the cached APK info
     *
     * @return cached APK info, or null
     */
    RespVersionInfo getApkInfo();


    /**
     * Gets a file handler on the content with the specified ID
     *
     * @param contentId
     * @return <tt>File</tt> for the content
     */
    File getContent(String contentId);


    /**
     * Retrieves experiences that reference a specific content
     *
     * @param contentId
     * @return array of associated experiences
     */
    ExperienceInfo[] getContentExperiences(String contentId);


    /**
     * Retrieves the content info for the specified ID
     *
     * @param contentId
     * @return <tt>RetailContentInfo</tt> for the content
     */
    RetailContentInfo getContentInfo(String contentId);


    /**
     * Deserializes a content list from the cache
     *
     * @param experienceId
     * @param parentId
     * @return <tt>RetailContentInfo[]</tt> representing the content list
     */
    RetailContentInfo[] getContentList(String experienceId, String parentId);


    /**
     * Retrieves all downloaded experiences
     *
     * @return array of experiences with content downloaded
     */
    ExperienceInfo[] getDownloadedExperiences();


    /**
     * Retrieves an array of content info objects associated with an experience
     * (same as getContentList())
     *
     * @param experienceId
     * @param parentId
     * @return <tt>RetailContentInfo[]</tt> representing the content info
     */
    RetailContentInfo[] getExpContentInfo(String experienceId, String parentId);


    /**
     * Retrieves an experience info from the cached list
     *
     * @param experienceId
     * @param parentId
     * @return experience info, or null
     */
    ExperienceInfo getExperienceInfo(String experienceId, String parentId);


    /**
     * Fetches a list of experiences for the specified partner ID
     *
     * @param parentId
     * @return all experiences associated with the partner, or null
     */
    ExperienceInfo[] getExperiences(String parentId);


    /**
     * Deserializes the experience list from the cache file
     *
     * @param loadAll
     * @return array of experiences, or null if list not available
     */
    ExperienceInfo[] getExperiences(boolean loadAll);


    /**
     * Retrieves a list of experiences that are installed on the device
     *
     * @return array of experiences (both whitelisted and partner experiences)
     */
    ExperienceInfo[] getInstalledExperiences();


    /**
     * Gets a file handler for a temp/uncompressed content file
     *
     * @param contentId
     * @return <tt>File</tt> handler for the temp content file
     */
    File getTempFileHandler(String contentId);


    /**
     * Checks to see if there is content associated with an experience
     *
     * @param experienceId
     * @param parentId
     * @return true if the experience has content
     */
    boolean hasContent(String experienceId, String parentId);


    /**
     * Initialize the data store
     */
    void initialize();


    /**
     * Removes the specified content
     *
     * @param contentId
     * @return true if successful
     */
    boolean removeContent(String contentId);


    /**
     * Saves the APK info (and file, if specified)
     *
     * @param apkInfo
     * @param apkFile optional
     * @return true if successful
     */
    boolean saveApk(RespVersionInfo apkInfo, File apkFile);


    /**
     * Saves the content info and file (if specified)
     *
     * @param contentInfo
     * @param contentFile optional
     * @return true if successful
     */
    boolean saveContent(RetailContentInfo contentInfo, File contentFile);


    /**
     * Saves and updates data for content list
     *
     * @param experienceId
     * @param parentId
     * @param contentList
     * @return true if successful
     */
    boolean saveContentList(String experienceId, String parentId, RetailContentInfo[] contentList);


    /**
     * Saves an experience info
     *
     * @param ri
     * @return true if successful
     */
    boolean saveExperienceInfo(ExperienceInfo ri);


    /**
     * Saves and updates data for an experience
     *
     * @param experienceId
     * @param parentId
     * @return true if successful
     */
    boolean saveExperienceInfo(String experienceId, String parentId);


    /**
     * Saves an experiences list for a parent
     *
     * @param parentId
     * @param experiences
     * @return true if successful
     */
    boolean saveExperiencesList(String parentId, ExperienceInfo[] experiences);


    /**
     * Saves an experiences list
     *
     * @param experiences
     * @return true if successful
     */
    boolean saveExperiencesList(ExperienceInfo[] experiences);

}
