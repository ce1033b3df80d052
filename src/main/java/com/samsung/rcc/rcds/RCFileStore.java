/*
 * Stores retail agent APK info, experience meta data and content files as JSON text files under a
 * root folder, implementing IRCDataStore. initialize() derives the layout: APK info and APK files
 * under retailagent; the whitelisted experience list and one hashed folder per experience under
 * client-exp, with partner experiences nested in their parent's partner-exp folder; and one hashed
 * folder per content id under contents. Every id becomes a folder name through getFolderName,
 * whose memo map all lookups share. Content lists are stored per experience and linked back to it
 * on read, and flushContent uses them to find content that no installed experience references. The
 * observer hears of changed experience meta data from saveExperienceInfo and of orphaned content
 * from flushContent.
 */
package com.samsung.rcc.rcds;

import com.samsung.rcc.internal.JsonConverter;
import com.samsung.rcc.logging.Log;
import com.samsung.rcc.rcds.internal.DummyDataStoreObserver;
import com.samsung.rcc.utils.FileUtils;
import com.samsung.rccp.ExperienceInfo;
import com.samsung.rccp.RespVersionInfo;
import com.samsung.rccp.RetailContentInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RCFileStore implements IRCDataStore {

    private static final String LOG_TAG = "RCFileStore";

    // Folders and files
    protected static final String APK_FOLDER_NAME = "retailagent";
    protected static final String APK_FILE_NAME = "apk-info.txt";
    protected static final String CLIENT_EXP_FOLDER_NAME = "client-exp";
    protected static final String CONTENTS_FOLDER_NAME = "contents";
    protected static final String CONTENT_LIST_FILE_NAME = "contentList.txt";
    protected static final String EXP_FILE_NAME = "experiencesList.txt";
    protected static final String META_FILE_NAME = "meta-data.txt";
    protected static final String PARTNER_EXPID_FILE_NAME = "partner-ids.txt";
    protected static final String PARTNER_EXP_FOLDER_NAME = "partner-exp";
    protected static final String TEMP_AGENT_NAME = "retailagent.apk";
    protected static final String TEMP_FOLDER_NAME = ".temp";

    // Folder/paths
    protected String mRootFolder = ".";
    /**
     * All paths below are plain string joins of mRootFolder with File.separator, assigned by
     * initialize(); the constructor calls it, so they are set before any other method runs.
     */
    protected String mApkFolder;
    protected String mTempFolder;
    protected String mClientExpFolder;
    protected String mContentsFolder;

    protected String mApkInfoFile;
    protected String mAgentTempFile;
    protected String mClientExpListFile;

    // Map containers
    private Map<String, String> mIdToFolder;

    // Observer
    protected IRCDataStoreObserver mObserver;


    /**
     * A null root throws NullPointerException, and a null observer is replaced by the
     * DummyDataStoreObserver instance, so later notifications need no null check. initialize()
     * runs last, so the folders exist and the path fields are set before the constructor returns.
     */
    public RCFileStore(String rootFolder, IRCDataStoreObserver observer) {
        if (rootFolder == null) {
            throw new NullPointerException("Root folder cannot be null");
        }
        mRootFolder = rootFolder;
        mIdToFolder = new HashMap<String, String>();

        if (observer != null) {
            mObserver = observer;
        } else {
            mObserver = DummyDataStoreObserver.getInstance();
        }

        initialize();
    }


    /**
     * Removes from allCached every content id named in the experience's stored content list. A
     * null experience or a missing list leaves the set unchanged.
     */
    private void flushContent(Set<String> allCached, ExperienceInfo experience) {
        if (experience != null) {
            String[] expContentIds = getContentIds(experience.id, experience.parentId);
            if (expContentIds != null) {
                for (String contentId : expContentIds) {
                    allCached.remove(contentId);
                }
            }
        }
    }


    /**
     * Applies the single-experience overload to each entry, so afterwards allCached holds only the
     * ids that none of them reference.
     */
    private void flushContent(Set<String> allCached, ExperienceInfo[] experiences) {
        if (experiences != null) {
            for (ExperienceInfo experience : experiences) {
                flushContent(allCached, experience);
            }
        }
    }


    /**
     * True when contentId appears in the experience's content list. The ids are copied into a
     * HashSet for the lookup, and a missing list gives false.
     */
    private boolean getContentExperiences(String contentId, ExperienceInfo experience) {
        boolean hasContent = false;
        String[] expContentIds = getContentIds(experience.id, experience.parentId);
        if (expContentIds != null) {
            Set<String> ids = new HashSet<String>(Arrays.asList(expContentIds));
            hasContent = ids.contains(contentId);
        }
        return hasContent;
    }


    /**
     * Joins folder and name after checking, on canonical paths, that the name resolves to a file
     * strictly inside folder. Example: folder /r/contents/ab with name ../cd/x canonicalises to
     * /r/contents/cd/x, which lacks the /r/contents/ab/ prefix, so IllegalArgumentException is
     * thrown. An IOException from canonicalisation is wrapped the same way. The returned path is
     * the plain join, not the canonical form.
     */
    private String resolveInFolder(String folder, String name) {
        File base = new File(folder);
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = new File(base, name).getCanonicalPath();
            // The appended separator makes a sibling such as /r/contents/abc fail the prefix test
            // against /r/contents/ab.
            if (!targetPath.startsWith(basePath + File.separator)) {
                throw new IllegalArgumentException("Invalid file name: " + name);
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("Invalid file name: " + name, e);
        }
        return folder + File.separator + name;
    }


    /**
     * Computes an id's folder name once with FileUtils.calcMd5Hash and memoises it in mIdToFolder,
     * so each mapping is logged only on first use. Experience, partner and content ids share this
     * map and hash, so the same id string always yields the same folder name, whatever kind of id
     * it is.
     */
    private String getFolderName(String id) {
        String folderName;
        if (!mIdToFolder.containsKey(id)) {
            folderName = FileUtils.calcMd5Hash(id);
            Log.i(LOG_TAG, id + "-->" + folderName);
            mIdToFolder.put(id, folderName);
        } else {
            folderName = mIdToFolder.get(id);
        }
        return folderName;
    }


    /**
     * Lists all experiences found in the client experience folder, including their partner experiences
     *
     * @return all found experiences, or null
     */
    private ExperienceInfo[] listExperiences() {
        // Reads the meta file of each subfolder of client-exp as a parent, then expands each
        // parent with its partner list so that partners precede their parent. Example: parents [A]
        // with partners [P1, P2] give [P1, P2, A]. Returns null when the folder is missing, cannot
        // be listed, has no subfolders, or the expanded list is empty.
        ExperienceInfo[] result;

        ArrayList<ExperienceInfo> resultList = new ArrayList<ExperienceInfo>();
        // Get all whitelisted experiences
        File folder = new File(mClientExpFolder);
        ExperienceInfo[] parents;
        if (!folder.exists()) {
            parents = null;
        } else {
            File[] children = folder.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Only look at folders that are experiences
                    if (child.isDirectory()) {
                        resultList.add(readMetaFile(child.getAbsolutePath()));
                    }
                }
                if (resultList.isEmpty()) {
                    parents = null;
                } else {
                    parents = resultList.toArray(new ExperienceInfo[resultList.size()]);
                    // resultList is reused for the expanded list, so it must be emptied once the
                    // parents are copied out.
                    resultList.clear();
                }
            } else {
                parents = null;
            }
        }

        if (parents != null) {
            // Get all parent/partner experiences; partners are listed before their parent
            for (ExperienceInfo parent : parents) {
                ExperienceInfo[] partners = getExperiences(parent.id);
                if (partners != null) {
                    for (ExperienceInfo partnerExp : partners) {
                        resultList.add(partnerExp);
                    }
                }
                resultList.add(parent);
            }
            if (resultList.size() > 0) {
                result = resultList.toArray(new ExperienceInfo[resultList.size()]);
            } else {
                result = null;
            }
        } else {
            result = null;
        }
        return result;
    }


    /**
     * Parses folderName/meta-data.txt as an ExperienceInfo. Gives null when the file cannot be
     * read or is empty.
     */
    private ExperienceInfo readMetaFile(String folderName) {
        ExperienceInfo result;
        String metaFilePath = getMetaFilename(folderName);
        String content = FileUtils.readFromFile(metaFilePath);
        if ((content == null) || (content.length() == 0)) {
            result = null;
        } else {
            result = JsonConverter.fromJson(content, ExperienceInfo.class);
        }
        return result;
    }


    /**
     * Removes the experience's hashed folder with its meta data and content list, and for a parent
     * also its partner-ids file and partner-exp subfolder. Content files under contents are left
     * for flushContent.
     */
    @Override
    public boolean deleteExperience(String experienceId, String parentId) {
        return FileUtils.delete(getExperienceFolder(experienceId, parentId), false);
    }


    /**
     * Installed experiences are the whitelisted ones that have a folder, plus their partners. With
     * none installed, the whole contents folder is deleted. Otherwise every cached content id
     * named in none of their content lists is an orphan. Example: cached {c1, c2, c3} and lists
     * naming c1 and c3 leave c2, which is reported and removed.
     */
    @Override
    public void flushContent() {
        ExperienceInfo[] experiences = getInstalledExperiences();
        if ((experiences == null) || (experiences.length == 0)) {
            // Remove everything
            FileUtils.delete(mContentsFolder, true);
        } else {
            // Flush only orphaned ones
            String[] allCached = getAllContent();
            if (allCached != null) {
                Set<String> cached = new HashSet<String>(Arrays.asList(allCached));
                flushContent(cached, experiences);
                // Now check for what's left in cached set
                for (String orphan : cached) {
                    RetailContentInfo contentInfo = getContentInfo(orphan);
                    // The observer is told only when the orphan's meta data can still be read, and
                    // it is told before the folder is deleted. The removal happens either way.
                    if (contentInfo != null) {
                        mObserver.onContentRemoval(contentInfo);
                    }
                    removeContent(orphan);
                }
            }
        }
    }


    /**
     * Always resolves the experience as a non-partner one, so it deletes client-exp/<hash of id>,
     * including any partner experiences nested in it.
     */
    @Override
    public void flushExperience(String experienceId) {
        FileUtils.delete(getExperienceFolder(experienceId, null), false);
    }


    /**
     * Ids come from each content folder's meta data, in folder-listing order. Gives null when the
     * contents folder cannot be listed.
     */
    @Override
    public String[] getAllContent() {
        String[] result = null;
        RetailContentInfo[] contentCache = getAllContentInfo();
        if (contentCache != null) {
            result = new String[contentCache.length];
            for (int i = 0; i < contentCache.length; i++) {
                result[i] = contentCache[i].contentId;
            }
        }
        return result;
    }


    /**
     * Gives one entry per content subfolder, in listing order. The meta file is located by the
     * folder name itself, not through the id map.
     */
    @Override
    public RetailContentInfo[] getAllContentInfo() {
        RetailContentInfo[] result = null;
        String[] children = FileUtils.listFolders(mContentsFolder, false);
        if (children != null) {
            result = new RetailContentInfo[children.length];
            for (int j = 0; j < children.length; j++) {
                String metaFilePath = mContentsFolder + File.separator + children[j] + File.separator + META_FILE_NAME;

                // A folder with a missing or empty meta file gets a placeholder whose contentId is
                // the literal string "null". The array therefore has no null slots, and
                // getAllContent can read every entry's id.
                if (readContentInfo(metaFilePath) == null) {
                    result[j] = new RetailContentInfo();
                    result[j].contentId = "null";
                }
                else
                    result[j] = readContentInfo(metaFilePath);
            }
        }
        return result;
    }


    /**
     * Without stored APK info the handle points at the fixed temp agent file retailagent.apk; with
     * it, the handle points at the versioned APK path. The file is not checked for existence.
     */
    @Override
    public File getApk() {
        File result;
        RespVersionInfo apkFileInfo = getApkInfo();
        String filePath = mAgentTempFile;
        if (apkFileInfo != null) {
            filePath = getApkFilename(apkFileInfo);
        }
        result = new File(filePath);
        return result;
    }


    protected String getApkFilename(RespVersionInfo list) {
        return getApkFilename(list.packageName, list.versionCode);
    }


    protected String getApkFilename(String appId, String version) {
        // Example: appId pkg with version 12 gives retailagent/pkg_v12.apk. A name that would
        // leave the APK folder is rejected by resolveInFolder.
        return resolveInFolder(mApkFolder, String.format("%s_v%s.apk", appId, version));
    }


    /**
     * Gives null when apk-info.txt is missing, unreadable or empty.
     */
    @Override
    public RespVersionInfo getApkInfo() {
        RespVersionInfo result = null;
        String content = FileUtils.readFromFile(mApkInfoFile);
        if ((content != null) && (content.length() > 0)) {
            result = JsonConverter.fromJson(content, RespVersionInfo.class);
        }
        return result;

    }


    /**
     * Gives null when the content folder or its meta data is absent. Otherwise it returns a handle
     * on contents/<hash>/<contentName>, which may not exist yet, for example before saveContent
     * has copied a download into it.
     */
    @Override
    public File getContent(String contentId) {
        if (contentId == null) {
            throw new NullPointerException();
        }
        RetailContentInfo info = null;
        String contentFolder = getContentFolder(contentId);
        boolean exists = FileUtils.folderExists(contentFolder);
        if (exists) {
            info = getContentInfo(contentId);
        }

        File handler = null;
        if (info != null) {
            String contentTemp = getContentFilename(info);
            handler = new File(contentTemp);
        }

        return handler;
    }


    /**
     * Scans the installed experiences, partners before parents, and keeps those whose content list
     * names contentId. No installed experiences and no match both give null, never an empty array.
     */
    @Override
    public ExperienceInfo[] getContentExperiences(String contentId) {
        List<ExperienceInfo> eList = new ArrayList<ExperienceInfo>();

        ExperienceInfo[] experiences = getInstalledExperiences();
        if (experiences != null) {
            for (ExperienceInfo experience : experiences) {
                if (getContentExperiences(contentId, experience)) {
                    eList.add(experience);
                }
            }
            if (eList.size() > 0) {
                experiences = eList.toArray(new ExperienceInfo[eList.size()]);
            } else {
                experiences = null;
            }
        }
        return experiences;
    }


    protected String getContentFilename(RetailContentInfo info) {
        // The content name is validated so that it stays inside the content's hashed folder.
        return resolveInFolder(getContentFolder(info.contentId), info.contentName);
    }


    protected String getContentFilename(String experienceId, String parentId) {
        // Unlike the content-file overload, this gives the path of the experience's
        // contentList.txt.
        return getExperienceFolder(experienceId, parentId) + File.separator + CONTENT_LIST_FILE_NAME;
    }


    protected String getContentFolder(String contentId) {
        String folderName = getFolderName(contentId);
        // Gives contents/<hash of contentId>; getFolderName makes the same id always map to the
        // same folder.
        return mContentsFolder + File.separator + folderName;
    }


    protected String[] getContentIds(String experienceId, String parentId) {
        String[] result;
        // Reads the experience's stored list through getExpContentInfo and keeps only the ids, in
        // stored order. Gives null when no list is stored.
        RetailContentInfo[] contentList = getExpContentInfo(experienceId, parentId);
        result = getContentIds(contentList);
        return result;
    }


    protected String[] getContentIds(RetailContentInfo[] contentList) {
        if (contentList != null) {
            List<String> contentIds = new ArrayList<String>();
            for (RetailContentInfo contentInfo : contentList) {
                contentIds.add(contentInfo.contentId);
            }
            return contentIds.toArray(new String[contentIds.size()]);
        }
        return null;
    }


    /**
     * A null id throws before any hashing. Gives null when the meta file is missing or empty.
     */
    @Override
    public RetailContentInfo getContentInfo(String contentId) {
        String metaFile;
        if (contentId == null) {
            throw new NullPointerException();
        }

        metaFile = getContentMetaFile(contentId);
        RetailContentInfo value = readContentInfo(metaFile);
        return value;
    }


    /**
     * Parses the experience's contentList.txt; a missing or empty file gives null.
     */
    @Override
    public RetailContentInfo[] getContentList(String experienceId, String parentId) {
        RetailContentInfo[] result = null;

        String filePath = getContentFilename(experienceId, parentId);
        if (filePath != null) {
            if (!FileUtils.fileExists(filePath)) {
                result = null;
            } else {
                String content = FileUtils.readFromFile(filePath);
                if ((content != null) && (content.length() > 0)) {
                    result = JsonConverter.fromJson(content, RetailContentInfo[].class);
                } else {
                    result = null;
                }
            }

            // Every parsed entry has its experienceId, parentId, appId and destinationFolder
            // overwritten from the current experience info, whatever the file holds. If the
            // experience is not found, the entries are returned unchanged and an error is logged.
            // With a null parentId the lookup sees only whitelisted experiences that have a
            // folder.
            if(result != null) {
                ExperienceInfo parentInfo = getExperienceInfo(experienceId, parentId);
                if (parentInfo != null) {
                    for(RetailContentInfo contentInfo : result) {
                        Log.d(LOG_TAG, "getContentList - " + contentInfo.toString());
                        contentInfo.experienceId = parentInfo.id;
                        contentInfo.parentId = parentInfo.parentId;
                        contentInfo.appId = parentInfo.appId;
                        contentInfo.destinationFolder = parentInfo.defaultFolder;
                    }
                } else {
                    Log.e(LOG_TAG, "cannot find experience - " + experienceId + " - parentId - " + parentId);
                }
            }
        }
        return result;
    }


    protected String getContentMetaFile(String contentId) {
        return getContentFolder(contentId) + File.separator + META_FILE_NAME;
    }


    /**
     * Each listed client-exp folder is passed to readMetaFile as a path, and folders without
     * readable meta data are skipped. Gives null when none remain.
     */
    @Override
    public ExperienceInfo[] getDownloadedExperiences() {
        ExperienceInfo[] result = null;
        List<ExperienceInfo> expList = new ArrayList<ExperienceInfo>();
        String[] children = FileUtils.listFolders(mClientExpFolder, true);
        if (children != null) {
            for (String child : children) {
                ExperienceInfo metaInfo = readMetaFile(child);
                if (metaInfo != null) {
                    expList.add(metaInfo);
                }
            }
        }
        if (expList.size() != 0) {
            result = expList.toArray(new ExperienceInfo[expList.size()]);
        }
        return result;
    }


    /**
     * Gives the same result as getContentList; content-id lookups and orphan checks all read
     * through this method.
     */
    @Override
    public RetailContentInfo[] getExpContentInfo(String experienceId, String parentId) {
        return getContentList(experienceId, parentId);
    }


    protected String getExperienceFolder(String experienceId, String parentId) {
        String folderLocation;
        // Example: experience E with parent P gives client-exp/<hash P>/partner-exp/<hash E>, and
        // with a null parent it gives client-exp/<hash E>. Because ids are hashed, any id string
        // works as a folder name.
        if (parentId == null) {
            // Non-partner experience with a whitelisted application
            folderLocation = mClientExpFolder + File.separator + getFolderName(experienceId);

        } else {
            // Partner experience with a whitelisted application (parentId)
            folderLocation = mClientExpFolder + File.separator + getFolderName(parentId) + File.separator +
                        PARTNER_EXP_FOLDER_NAME + File.separator + getFolderName(experienceId);
        }
        return folderLocation;
    }


    @Override
    public ExperienceInfo getExperienceInfo(String experienceId, String parentId) {
        ExperienceInfo result = null;

        // A partner is looked up in its parent's partner-ids list. A whitelisted experience is
        // looked up only in the filtered list, so one without a folder is not found. The first
        // entry with a matching id wins.
        ExperienceInfo[] experiences;
        // Look for info based on parentId
        if (parentId != null) {
            // Partner experience
            experiences = getExperiences(parentId);
        } else {
            // Whitelisted (non-partner) experiences
            experiences = getExperiences(false);
        }

        if (experiences != null) {
            for (ExperienceInfo info : experiences) {
                if (info.id.equals(experienceId)) {
                    result = info;
                    break;
                }
            }
        }
        return result;
    }


    /**
     * Reads partner-ids.txt from the parent's own folder; gives null when it is missing or empty.
     * The entries carry the parentId that saveExperiencesList stamped on them.
     */
    @Override
    public ExperienceInfo[] getExperiences(String parentId) {
        ExperienceInfo[] result = null;
        String listName = getPartnerIdsFilename(parentId);
        String content = FileUtils.readFromFile(listName);
        if ((content == null) || (content.length() == 0)) {
            result = null;
        } else {
            result = JsonConverter.fromJson(content, ExperienceInfo[].class);
        }
        return result;
    }


    /**
     * With all set to true, returns the whole list from experiencesList.txt. With false, keeps
     * only entries whose folder exists (hasContent), and gives null rather than an empty array
     * when none qualify.
     */
    @Override
    public ExperienceInfo[] getExperiences(boolean all) {
        ExperienceInfo[] result = null;

        String content = FileUtils.readFromFile(mClientExpListFile);
        if ((content == null) || (content.length() == 0)) {
            result = null;
        } else {
            result = JsonConverter.fromJson(content, ExperienceInfo[].class);
            if ((!all) && (result != null)) {
                List<ExperienceInfo> resultList = new ArrayList<ExperienceInfo>();
                for (ExperienceInfo ri : result) {
                    if (hasContent(ri.id, null)) {
                        resultList.add(ri);
                    }
                }
                if (resultList.size() != 0) {
                    result = resultList.toArray(new ExperienceInfo[resultList.size()]);
                } else {
                    result = null;
                }

            }
        }

        return result;
    }


    /**
     * Starts from the filtered whitelist and places each parent's partners directly before it.
     * Example: parents [A, B], where only A has partners [P1], give [P1, A, B]. Partners are taken
     * from their file as listed, without a folder check.
     */
    @Override
    public ExperienceInfo[] getInstalledExperiences() {
        ExperienceInfo[] result = null;
        ArrayList<ExperienceInfo> resultList = new ArrayList<ExperienceInfo>();
        ExperienceInfo[] parents = getExperiences(false);
        // Get all parent/partner experiences; partners are listed before their parent
        if (parents != null) {
            for (ExperienceInfo parent : parents) {
                ExperienceInfo[] partners = getExperiences(parent.id);
                if (partners != null) {
                    for (ExperienceInfo partnerExp : partners) {
                        resultList.add(partnerExp);
                    }
                }
                resultList.add(parent);
            }
            if (resultList.size() > 0) {
                result = resultList.toArray(new ExperienceInfo[resultList.size()]);
            } else {
                result = null;
            }
        }
        return result;
    }


    protected String getMetaFilename(String experienceId, String parentId) {
        String folderName = getExperienceFolder(experienceId, parentId);
        return getMetaFilename(folderName);
    }


    protected String getMetaFilename(String folderName) {
        return folderName + File.separator + META_FILE_NAME;
    }


    /**
     * The partner list lives in the parent's non-partner folder: client-exp/<hash
     * parent>/partner-ids.txt.
     */
    protected String getPartnerIdsFilename(String parentId) {
        return getExperienceFolder(parentId, null) + File.separator + PARTNER_EXPID_FILE_NAME;
    }


    protected String getTempContentFilename(RetailContentInfo info) {
        // Returns a path like this: /[contents]/[hashed id]/temp_[contentName]
        return resolveInFolder(getContentFolder(info.contentId), "temp_" + info.contentName);
    }


    /**
     * Gives null unless the content folder and its meta data both exist, because the temp name is
     * derived from the stored contentName.
     */
    @Override
    public File getTempFileHandler(String contentId) {
        if (contentId == null) {
            throw new NullPointerException();
        }

        File handler;
        RetailContentInfo info = null;
        String contentFolder = getContentFolder(contentId);
        boolean exists = FileUtils.folderExists(contentFolder);
        if (exists) {
            info = getContentInfo(contentId);
        }

        if (info != null) {
            // This file may or may not exist, but the handler will be returned regardless
            String tempPath = getTempContentFilename(info);
            handler = new File(tempPath);
        } else {
            // does not exist or cached
            handler = null;
        }
        return handler;
    }


    /**
     * Only tests that the experience folder exists. It does not check that any content has been
     * listed or downloaded.
     */
    @Override
    public boolean hasContent(String experienceId, String partnerId) {
        boolean result = false;
        String folderName = getExperienceFolder(experienceId, partnerId);
        result = FileUtils.folderExists(folderName);
        return result;
    }


    /**
     * Creates the four sub folders under the root, then sets the derived file paths. Calling it
     * again recomputes the same values.
     */
    @Override
    public void initialize() {
        // Create the store's sub folders
        mApkFolder = mRootFolder + File.separator + APK_FOLDER_NAME;
        FileUtils.makeDirectory(mApkFolder);
        mClientExpFolder = mRootFolder + File.separator + CLIENT_EXP_FOLDER_NAME;
        FileUtils.makeDirectory(mClientExpFolder);
        mContentsFolder = mRootFolder + File.separator + CONTENTS_FOLDER_NAME;
        FileUtils.makeDirectory(mContentsFolder);
        mTempFolder = mRootFolder + File.separator + TEMP_FOLDER_NAME;
        FileUtils.makeDirectory(mTempFolder);
        // Set full paths for folders and files
        mApkInfoFile = mApkFolder + File.separator + APK_FILE_NAME;
        mAgentTempFile = mApkFolder + File.separator + TEMP_AGENT_NAME;
        mClientExpListFile = mClientExpFolder + File.separator + EXP_FILE_NAME;
    }


    /**
     * A null path throws. Existence is checked first, so a missing file gives null without a read.
     */
    protected RetailContentInfo readContentInfo(String metaFilePath) {
        RetailContentInfo value = null;
        if (metaFilePath == null) {
            throw new NullPointerException();
        }
        if (FileUtils.fileExists(metaFilePath)) {
            String content = FileUtils.readFromFile(metaFilePath);
            if ((content != null) && (content.length() > 0)) {
                value = JsonConverter.fromJson(content, RetailContentInfo.class);
            }
        }
        return value;
    }


    /**
     * Deletes the content's hashed folder, including its meta data, content file and temp file;
     * the observer is not notified here.
     */
    @Override
    public boolean removeContent(String contentId) {
        if (contentId == null) {
            throw new NullPointerException();
        }
        String folderName = getContentFolder(contentId);
        return FileUtils.delete(folderName, false);
    }


    /**
     * Writes the info as JSON first, and only if that succeeds copies a given file to the
     * versioned APK path, deleting the source after a successful copy. When the source already is
     * that path, nothing is copied and the result stays true. The result of deleting the source is
     * ignored.
     */
    @Override
    public boolean saveApk(RespVersionInfo info, File file) {
        boolean result;
        if (info == null) {
            throw new NullPointerException();
        }
        // First, update the meta data file
        String content = JsonConverter.toJson(info);
        result = FileUtils.writeToFile(mApkInfoFile, content);

        if (result) {
            // If a file is specified, copy it to the APK path
            if (file != null) {
                String tempPath = getApkFilename(info);
                File handler = new File(tempPath);
                if (!handler.getAbsolutePath().equals(file.getAbsolutePath())) {
                    result = FileUtils.copyFile(file, handler);
                    if (result) {
                        // Success! Delete the source file
                        file.delete();
                    }
                }
            }
        }
        return result;
    }


    /**
     * An invalid info throws RuntimeException before anything is written. The folder is created
     * first so that the meta file can be written into it.
     */
    @Override
    public boolean saveContent(RetailContentInfo info, File file) {
        boolean result;
        if (info == null) {
            throw new NullPointerException();
        }
        if (!info.isValidObject()) {
            throw new RuntimeException("Not a valid RetailContentInfo object\n" + info.toString());
        }

        // Folder itself
        String folderName = getContentFolder(info.contentId);
        FileUtils.makeDirectory(folderName);

        String metaFilePath = getContentMetaFile(info.contentId);
        File metaFileHandler = new File(metaFilePath);
        // A save with no file never overwrites existing meta data and returns false, so
        // saveContentList cannot replace meta data that a download already stored.
        if (file == null && metaFileHandler.exists()){
            return false;
        }
        // A file counts as downloaded only if it exists, and then url is cleared before
        // persisting. A file that is given but missing still overwrites existing meta data and
        // keeps its url.
        boolean downloaded = (file != null) && (file.exists());
        if(downloaded){
            info.url = null;
        }
        // Persist the content info
        String value = JsonConverter.toJson(info);
        result = FileUtils.writeToFile(metaFilePath, value);
        // If successful, and if a downloaded file is specified, copy it to the content path
        if (result) {
            if (downloaded) {
                // Copies into contents/<hash>/<contentName> and then deletes the source. A failed
                // copy returns false and leaves the source in place.
                String tempPath = getContentFilename(info);
                File handler = new File(tempPath);
                if (!handler.getAbsolutePath().equals(file.getAbsolutePath())) {
                    result = FileUtils.copyFile(file, handler);
                    if (result) {
                        // Success! Delete the source file
                        file.delete();
                    }
                }
            }
        }
        return result;
    }


    /**
     * The list is serialised before the loop below annotates the items, so the file holds the
     * fields as they were passed in; getContentList re-annotates them on read.
     */
    @Override
    public boolean saveContentList(String experienceId, String parentId, RetailContentInfo[] contentInfo) {
        boolean result;
        if ((experienceId == null) || (contentInfo == null)) {
            throw new NullPointerException();
        }
        String filePath = getContentFilename(experienceId, parentId);
        String content = JsonConverter.toJson(contentInfo);
        result = FileUtils.writeToFile(filePath, content);
        if (result) {
            // Each item is tagged with the experience's ids, appId and defaultFolder, which
            // changes the caller's objects, and gets a meta file only if it has none yet. These
            // saves do not affect the return value, and an invalid item makes saveContent throw.
            ExperienceInfo parentInfo = getExperienceInfo(experienceId, parentId);
            if (parentInfo != null) {
                for(RetailContentInfo contentItem : contentInfo) {
                    contentItem.experienceId = parentInfo.id;
                    contentItem.parentId = parentInfo.parentId;
                    contentItem.appId = parentInfo.appId;
                    contentItem.destinationFolder = parentInfo.defaultFolder;
                    saveContent(contentItem, null);
                }
            }
        }
        return result;
    }


    @Override
    public boolean saveExperienceInfo(ExperienceInfo info) {
        boolean result;

        if (info == null) {
            throw new NullPointerException();
        }

        // type is recomputed from getType() before serialising, so the stored JSON carries it.
        info.type = info.getType();

        ExperienceInfo cachedInfo = null;
        String metaFilePath = getMetaFilename(info.id, info.parentId);

        // Check for an existing cached object for this experience
        String cachedPack = FileUtils.readFromFile(metaFilePath);
        // Any previously stored meta data is parsed so it can be compared with the new info.
        if (cachedPack != null) {
            cachedInfo = JsonConverter.fromJson(cachedPack, ExperienceInfo.class);
        }
        String content = JsonConverter.toJson(info);
        result = FileUtils.writeToFile(metaFilePath, content);
        // The observer is called, old info first, only when earlier meta data existed and differs
        // by equals; a first save notifies nobody.
        if (cachedInfo != null && !info.equals(cachedInfo)) {
            mObserver.onExperienceUpdate(cachedInfo, info);
        }

        return result;
    }


    @Override
    public boolean saveExperienceInfo(String experienceId, String parentId) {
        boolean result = false;
        String metaFilePath = getMetaFilename(experienceId, parentId);
        // If the experience is not in the list, report whether a meta file is already persisted
        File metaFileHandler = new File(metaFilePath);
        // The default result is whether meta data is already stored. If the id is found in the
        // partner list, or in the unfiltered whitelist when parentId is null, that entry is
        // written and its result is returned instead. Example: an unknown id with no meta file
        // gives false.
        result = metaFileHandler.exists();

        ExperienceInfo[] experiences;
        if (parentId != null) {
            // Get all partner experiences - the parentId is a foreign key
            experiences = getExperiences(parentId);
        } else {
            // Get all whitelisted experiences
            experiences = getExperiences(true);
        }
        if (experiences != null) {
            for (ExperienceInfo ri : experiences) {
                if (ri.id.equals(experienceId)) {
                    result = saveExperienceInfo(ri);
                    break;
                }
            }
        }
        return result;
    }


    @Override
    public boolean saveExperiencesList(String parentId, ExperienceInfo[] experiences) {
        boolean result;
        if ((parentId == null) || (experiences == null)) {
            throw new NullPointerException();
        }
        // Populate the foreign key parent ID value, and the type
        for (ExperienceInfo ri : experiences) {
            // Every entry is stamped with parentId and its type before writing, which changes the
            // passed objects.
            ri.parentId = parentId;
            ri.type = ri.getType();
        }
        String filePath = getPartnerIdsFilename(parentId);

        // Check against cached list, and remove the ones that no longer exist
        ExperienceInfo[] cachedList = null;
        // The previous list is read before it is overwritten, so that dropped partners can be
        // found.
        String cachedPack = FileUtils.readFromFile(filePath);
        if (cachedPack != null) {
            cachedList = JsonConverter.fromJson(cachedPack, ExperienceInfo[].class);
        }
        String content = JsonConverter.toJson(experiences);
        result = FileUtils.writeToFile(filePath, content);
        // Partners in the old list but not in the new one have their folders deleted. Example: old
        // [P1, P2] and new [P2, P3] delete only P1's folder. The deletions do not change the
        // returned result.
        if (cachedList != null) {
            // Check for the ones to remove
            Map<String, ExperienceInfo> srcMap = new HashMap<String, ExperienceInfo>();
            for (ExperienceInfo packageInfo : cachedList) {
                srcMap.put(packageInfo.id, packageInfo);
            }
            // Remove those that exist in the list
            for (ExperienceInfo packageInfo : experiences) {
                srcMap.remove(packageInfo.id);
            }
            // Remove whatever is left
            for (ExperienceInfo packageInfo : srcMap.values()) {
                deleteExperience(packageInfo.id, packageInfo.parentId);
            }
        }

        return result;
    }


    @Override
    public boolean saveExperiencesList(ExperienceInfo[] experiences) {
        boolean result;
        if (experiences == null) {
            throw new NullPointerException();
        }
        // Overwrites the whitelisted list. Unlike the partner overload, it deletes nothing for
        // dropped experiences, and an empty array is written as it is.
        if ((experiences != null) && (experiences.length > 0)) {
            // Set the type before persisting the list
            for (ExperienceInfo ri : experiences) {
                ri.type = ri.getType();
            }
        }

        String content = JsonConverter.toJson(experiences);
        result = FileUtils.writeToFile(mClientExpListFile, content);

        return result;
    }

}
