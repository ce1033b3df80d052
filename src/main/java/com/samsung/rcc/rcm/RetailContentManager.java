/*
 * Coordinates retail content synchronization on top of a downloader and a local data store, acting
 * as the response handler for both. Public request methods (version info, experiences, content
 * lists) go to RetailContentDownloader. Its callbacks funnel through onResponse, which dispatches
 * by request type to handlers that persist results in mDataStore, decide what to download, queue
 * those downloads and report to the IRCMResponse handler. Destination paths are built by expanding
 * placeholder tokens against mEnvVar. Client id 2 keeps only one installed experience, deleting or
 * rejecting any other.
 */
package com.samsung.rcc.rcm;

import com.samsung.rcc.analytics.IRCDownloadAnalytics;
import com.samsung.rcc.asynctask.ITaskCreator;
import com.samsung.rcc.logging.Log;
import com.samsung.rcc.rcd.IRCDResponse;
import com.samsung.rcc.rcd.RetailContentDownloader;
import com.samsung.rcc.rcds.IRCDataStore;
import com.samsung.rcc.rcds.IRCDataStoreObserver;
import com.samsung.rcc.rcds.RCFileStore;
import com.samsung.rcc.rcm.internal.DummyRCMResponse;
import com.samsung.rcc.rcm.internal.ReqContentList;
import com.samsung.rcc.rcm.internal.ReqVersionInfo;
import com.samsung.rcc.utils.FileUtils;
import com.samsung.rccp.ExperienceInfo;
import com.samsung.rccp.ReqExperiences;
import com.samsung.rccp.RespContentList;
import com.samsung.rccp.RespExperiences;
import com.samsung.rccp.RespVersionInfo;
import com.samsung.rccp.RetailContentInfo;

import java.io.File;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RetailContentManager implements IRCDResponse, IRCDataStoreObserver {

    /**
     * Default root directory when the two-argument constructor is used: the process working
     * directory, read once at class load.
     */
    private final static String workingdirectory = System.getProperty("user.dir");
    private final static String LOG_TAG = RetailContentManager.class.getSimpleName();

    protected final RetailContentDownloader mContentDownloader;

    protected final String mRootDir;
    protected final String mServerURL;
    protected final int mClientId;
    protected IRCMResponse mHandler;
    /**
     * Installed agent version supplied through setAppVerInfo; 0 means unknown, and
     * onVersionInfoResponse then falls back to the version recorded in the data store.
     */
    protected int mVersionCode;
    /**
     * Placeholder token to value map used when expanding destination paths; lookups of absent keys
     * yield an empty string.
     */
    protected Map<String, String> mEnvVar;
    protected IRCDataStore mDataStore;

    /**
     * Content id that marks a download as the agent apk rather than experience content; onResponse
     * and the progress helpers branch on it.
     */
    private final String APK_CONTENT_ID = "RetailMode.apk";
    /**
     * Starts as a bare file name; the constructor turns it into a path under mRootDir, and onError
     * writes each error message there.
     */
    protected String errorFile = "error.txt";
    /**
     * App id assigned to every event turned into an experience in onExperiecesResponse;
     * replaceable with setEventAppId.
     */
    protected String mEventAppId = "com.samsung.sea.events.player";


    /**
     * Orders content by descending priority, so higher-priority items are queued first when a list
     * is sorted before syncing; equal priorities compare as 0.
     */
    protected static Comparator<RetailContentInfo> contentComparator = new Comparator<RetailContentInfo>() {
        @Override
        public int compare(RetailContentInfo lhs, RetailContentInfo rhs) {
            return (rhs.priority > lhs.priority ? 1 : (rhs.priority < lhs.priority ? -1 : 0));
        }
    };


    /**
     * Uses the process working directory as the content root.
     */
    public RetailContentManager(int clientId, String url) {
        this(clientId, url, workingdirectory);
    }

    /**
     * Sets the downloader's handler to this instance before any request can be issued, so every
     * downloader callback reaches onResponse. mHandler starts as the dummy response, so callbacks
     * never hit a null handler before setResponseHandler is called.
     */
    public RetailContentManager(int clientId, String url, String rootDir) {
        mClientId = clientId;
        mServerURL = url;
        mRootDir = rootDir;
        errorFile = mRootDir + File.separator + errorFile;
        mEnvVar = new HashMap<>();
        mEnvVar.put("{$retailcontent}", mRootDir);
        mContentDownloader = new RetailContentDownloader(clientId, mServerURL);
        mContentDownloader.setResponseHandler(this);
        mHandler = DummyRCMResponse.getInstance();
        mDataStore = new RCFileStore(mRootDir, this);

        Log.i(LOG_TAG, "Client Id: " + mClientId);
        Log.i(LOG_TAG, "Server IP:PORT - " + mServerURL);
        Log.i(LOG_TAG, "Root Dir " + mRootDir);

    }

    /**
     * Handles an experience response when the request named an experience. Given a content list,
     * it stores that experience and its nested child experiences and tags each content with
     * experience, parent and app ids. Depending on request.syncContents it either reports list
     * completion or syncs everything by priority. Without a content list, the response is
     * forwarded unchanged.
     */
    private void handleExperienceResponse(int type, ReqExperiences request,
            RespExperiences response, File responseFile) {

        if (response.contentList != null) {
            List<RetailContentInfo> contentList = new ArrayList<>();

            // The requested experience is stored as top level, with a null parent.
            mDataStore.saveExperienceInfo(request.experienceId, null);

            mDataStore.saveContentList(request.experienceId, null, response.contentList);
            for (RetailContentInfo c : response.contentList) {
                c.experienceId = request.experienceId;
                // Top-level content takes the experience id as its app id; nested content below
                // takes the child experience's appId instead.
                c.appId = request.experienceId;
                contentList.add(c);
            }

            String toDelete = null;
            // Client 2 keeps one installed experience: if the first installed one differs from the
            // requested one, it is removed after the new one has been saved.
            if (mClientId == 2) {
                ExperienceInfo[] currentExperiences = getInstalledExperiences();
                if (currentExperiences != null && currentExperiences.length > 0) {
                    if (!currentExperiences[0].id.equals(request.experienceId)) {
                        toDelete = currentExperiences[0].id;
                    }
                }
            }
            if (toDelete != null) {
                mDataStore.deleteExperience(toDelete, null);
            }

            if (response.experiencesList != null) {
                for (ExperienceInfo exp : response.experiencesList) {
                    exp.parentId = request.experienceId;
                    mDataStore.saveExperienceInfo(exp.id, exp.parentId);
                    if (exp.contentList != null) {
                        mDataStore.saveContentList(exp.id, exp.parentId, exp.contentList);
                        for (RetailContentInfo c : exp.contentList) {
                            c.experienceId = exp.id;
                            c.parentId = exp.parentId;
                            c.appId = exp.appId;
                            contentList.add(c);
                        }
                    }
                }
            }
            // syncContents false means the caller wants only the metadata stored, so no downloads
            // are queued.
            if (!request.syncContents) {
                mHandler.onContentListCompletion();
            } else {
                if (!contentList.isEmpty()) {
                    // Example: priorities 1, 5, 3 are synced in the order 5, 3, 1.
                    Collections.sort(contentList, contentComparator);
                    syncContents(contentList.toArray(new RetailContentInfo[contentList.size()]));
                }
                mDataStore.flushContent();
                // If syncContent queued nothing, no download callback will follow, so completion
                // is reported here.
                if (mContentDownloader.isContentQueueEmpty()) {
                    mHandler.onContentSyncCompletion(false);
                }
            }

        } else {
            mHandler.onExperiencesResponse(type, request, response, responseFile);
        }
    }

    /**
     * Single dispatch point for all downloader callbacks. Request types are 1 version info, 2
     * experiences, 3 content list and 4 a single content download. On an error, response is null
     * and resposeFile is the error file.
     */
    private void onResponse(int requestType, int httpCode, int reqId,
            String url, Object request, Object response, byte[] arr,
            File resposeFile, String checkSum) {
        switch (requestType) {
            case 1: {
                RespVersionInfo res = (RespVersionInfo) response;
                // httpCode is passed as the first argument.
                onVersionInfoResponse(
                        httpCode, (ReqVersionInfo) request, res, resposeFile);
                break;
            }
            case 2: {
                onExperiecesResponse(
                        httpCode, (ReqExperiences) request, (RespExperiences) response, resposeFile);
                break;
            }
            case 3: {
                RespContentList res = (RespContentList) response;
                onContentListResponse(
                        httpCode, (ReqContentList) request, res, resposeFile);
                break;
            }
            case 4: {
                RetailContentInfo content = (RetailContentInfo) request;
                // The apk download is identified by APK_CONTENT_ID; its metadata comes from the
                // data store, where onVersionInfoResponse saved it before queuing.
                if (!content.contentId.equals(APK_CONTENT_ID)) {
                    onContentDownload(
                            httpCode, reqId, content, resposeFile, checkSum);
                } else {
                    onRetailApkDownload(httpCode, mDataStore.getApkInfo(), resposeFile, checkSum);
                }
                // Each finished download, successful or not, checks whether it was the last one
                // queued and, if so, reports sync completion.
                if (mContentDownloader.isContentQueueEmpty()) { mHandler.onContentSyncCompletion(false); }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Label shown in progress callbacks; for a content download it is the content name, and for an
     * unknown request type it is null.
     */
    private String getProgressMessage(int requestType, Object request) {
        String ret = null;
        switch (requestType) {
            case 1:
                ret = "Querying Version Info";
                break;
            case 2:
                ret = "Retrieving Experience List";
                break;
            case 3:
                ret = "Retrieving Content List";
                break;
            case 4:
                RetailContentInfo content = (RetailContentInfo) request;
                ret = (content.contentId.equals(APK_CONTENT_ID)) ? "RetailMode Agent" : content.contentName;
                break;
            default:break;
        }
        return ret;
    }

    /**
     * Maps downloader request types to the type codes reported to mHandler: 1 and unknown stay 1;
     * 3 becomes 4; 2 becomes 2 with no experience id, otherwise 3; 4 becomes 6 for the apk,
     * otherwise 5. Example: an experiences request for "abc" reports 3.
     */
    private int getType(int requestType, Object request) {
        Integer ret = 1;
        switch (requestType) {
            case 3:
                ret = 4;
                break;
            case 2:
                ReqExperiences r = (ReqExperiences) request;
                ret = (r == null || r.experienceId == null) ? 2 : 3;
                break;
            case 4:
                RetailContentInfo r1 = (RetailContentInfo) request;
                ret = r1.contentId.equals(APK_CONTENT_ID) ? 6 : 5;
                break;
            default:break;
        }
        return ret;
    }

    @Override
    public void onError(int requestType, int reqId,
            String url, Object request, int responseCode, String errorMsg) {
        // The message is written to disk first so that the response handlers, which receive a null
        // response, still get a file containing the error.
        FileUtils.writeToFile(errorFile, errorMsg);
        onResponse(requestType, responseCode, reqId, url, request, null, null, new File(errorFile), null);
    }

    @Override
    public void onSuccess(int requestType, int reqId, String url, Object request,
            Object obj) {
        // Success callbacks are all reported with code 200; the overloads differ only in which
        // payload slot (object, file plus checksum, or bytes) is filled.
        onResponse(requestType, 200, reqId, url, request, obj, null, null, null);
    }

    @Override
    public void onSuccess(int requestType, int reqId, String url, Object request,
            File objFile, String checkSum) {
        onResponse(requestType, 200, reqId, url, request, null, null, objFile, checkSum);
    }

    @Override
    public void onSuccess(int requestType, int reqId, String url, Object request,
            byte[] imgBuffer) {
        onResponse(requestType, 200, reqId, url, request, null, imgBuffer, null, null);
    }

    @Override
    public void onProgressUpdate(int requestType, int reqId, String url,
            Object request, long read, long total) {
        mHandler.onProgressUpdate(getType(requestType, request),
                reqId, url, getProgressMessage(requestType, request), read, total);
    }

    @Override
    public void onPreExecute(int requestType, int reqId, String url, Object request) {
        mHandler.onPreExecute(getType(requestType, request),
                reqId, url, getProgressMessage(requestType, request));
    }

    public void setResponseHandler(IRCMResponse handler) {
        // A null handler is replaced by the dummy response, keeping mHandler non-null.
        mHandler = handler == null ? DummyRCMResponse.getInstance() : handler;
    }

    public void setKeyStore(KeyStore trustStore, KeyStore keyStore,
            String passwordForCertificates) {
        mContentDownloader.setKeyStore(trustStore, keyStore, passwordForCertificates);
    }

    public void setTaskCreator(ITaskCreator creator) {
        mContentDownloader.setTaskCreator(creator);
    }

    public void setAnalyticsHandler(IRCDownloadAnalytics analytics) {
        mContentDownloader.setAnalyticsHandler(analytics);
    }

    public void setEventAppId(String eventAppId) {
        mEventAppId = eventAppId;
    }

    /**
     * Queries the server version only; the false flag keeps onVersionInfoResponse from
     * downloading.
     */
    public int getLatestApkInfo(com.samsung.rccp.ReqVersionInfo request) {
        ReqVersionInfo reqInfo = new ReqVersionInfo(request, false);
        return mContentDownloader.getVersionInfo(reqInfo);
    }

    /**
     * Queries the server version and, through the true flag, lets onVersionInfoResponse download
     * the apk when it is newer or missing.
     */
    public int getLatestApk(com.samsung.rccp.ReqVersionInfo request) {
        ReqVersionInfo reqInfo = new ReqVersionInfo(request, true);
        return mContentDownloader.getVersionInfo(reqInfo);
    }

    /**
     * Decides whether to download the apk and always reports the outcome to mHandler with the
     * decision. The current version is mVersionCode, else the stored apk info, else 0, and 0
     * forces a download. Example: mVersionCode 0, stored 5, server 7 and an apk file present: the
     * old file is deleted and version 7 queued. If the stored version is 5 but the file is
     * missing, it also downloads.
     */
    public void onVersionInfoResponse(int reqId, ReqVersionInfo request,
            RespVersionInfo response, File responseFile) {

        boolean downloadContent = false;

        if (request.downloadIfNew && response != null) {
            int latestVersionCode = Integer.valueOf(response.versionCode);
            int currentVersionCode = mVersionCode;
            if (currentVersionCode == 0) {
                RespVersionInfo versionInfo = mDataStore.getApkInfo();
                if (versionInfo != null) {
                    currentVersionCode = Integer.valueOf(versionInfo.versionCode);
                }
            }
            File apkFile = mDataStore.getApk();
            if (currentVersionCode == 0) {
                downloadContent = true;
            } else {
                // When the version came only from the store, the apk file must also exist to be
                // trusted; a version from setAppVerInfo is trusted without it.
                if (apkFile.exists() || mVersionCode != 0) {
                    if (latestVersionCode > currentVersionCode) {
                        //Newer version on server: drop the old apk and download the new one
                        apkFile.delete();
                        downloadContent = true;
                    } else if (currentVersionCode > latestVersionCode) {
                        Log.d(LOG_TAG, "Installed version is newer than the one on server");
                    } else {
                        Log.d(LOG_TAG, "No new version on server");
                    }
                } else {
                    downloadContent = true;
                }
            }
            if (downloadContent) {
                // The new version info is saved before getApk is called again, so the returned
                // file reflects the new apk.
                mDataStore.saveApk(response, null);
                apkFile = mDataStore.getApk();

                RetailContentInfo content = new RetailContentInfo();
                content.contentId = APK_CONTENT_ID;
                content.contentName = apkFile.getName();
                content.url = response.url;
                mContentDownloader.getContent(content, apkFile);
            }
        }

        mHandler.onVersionInfoResponse(
                reqId, request, response, responseFile, downloadContent);
    }



    /**
     * Resolves where a content file goes on disk. An empty destination falls back to the bare
     * content name. Otherwise tokens are expanded using the app id of the content's experience
     * group, and a path ending in a separator gets the content name appended. Example:
     * "{$exp-files}/" with ext-data-root "/data" and app id "x" gives
     * "/data/x/files/<contentName>".
     */
    public String parseDestinationPath(RetailContentInfo c) {
        String contentPath = c.destinationPath;
        if (contentPath == null || contentPath.length() <= 0) {
            contentPath = c.contentName;
        } else {
            ExperienceInfo[] e = mDataStore.getContentExperiences(c.contentId);
            contentPath = parseDestinationPath(contentPath, getContentExpGroup(e).appId);
        }
        return (contentPath.endsWith(File.separator))
            ? contentPath + c.contentName : contentPath;
    }

    /**
     * Expands placeholder tokens, but only when the path starts with a token: startsWith gates
     * each replace. Steps run in order, so the second {$ext-root} pass expands a prefix that an
     * earlier expansion produced. Tokens missing from mEnvVar become empty strings, and
     * {$retailcontent} always uses mRootDir rather than the map.
     */
    public String parseDestinationPath(String destinationPath, String appId) {
        String extDataRoot = getEnvVariable("{$ext-data-root}");
        String retailMedia = getEnvVariable("{$retailmedia}");

        if (destinationPath != null && destinationPath.length() > 0) {
            destinationPath = replaceEnvVariable(destinationPath, "{$ext-root}");
            destinationPath = replaceEnvVariable(destinationPath, "{$ext-data-root}", extDataRoot);
            destinationPath = replaceEnvVariable(destinationPath, "{$retailcontent}", mRootDir);
            destinationPath = replaceEnvVariable(destinationPath, "{$retailmedia}", retailMedia);
            destinationPath = replaceEnvVariable(destinationPath, "{$ext-root}");
            destinationPath = replaceEnvVariable(destinationPath, "{$app-root}");
            destinationPath = replaceEnvVariable(destinationPath, "{$app-files}");

            // Without an app id, the {$exp-root}, {$exp-files} and {$content-default} tokens are
            // left unexpanded.
            if (appId != null) {
                String expRoot = extDataRoot + File.separator + appId;
                String expFiles = expRoot + File.separator + "files" ;

                String defaultExpPath = getEnvVariable("{$content-default}") + File.separator + appId;
                destinationPath = replaceEnvVariable(destinationPath, "{$exp-root}", expRoot);
                destinationPath = replaceEnvVariable(destinationPath, "{$exp-files}", expFiles);
                destinationPath = replaceEnvVariable(destinationPath, "{$content-default}", defaultExpPath);
            }
        }
        return destinationPath;
    }

    /**
     * Picks the experience that decides a content's app id: the last entry with a parent id, else
     * the first entry. A null or empty array yields null.
     */
    private ExperienceInfo getContentExpGroup(ExperienceInfo[] e) {
        ExperienceInfo ret = null;
        if (e != null) {
            for (ExperienceInfo info : e) {
                if (ret == null) {
                    ret = info;
                }
                if (info.parentId != null) {
                    ret = info;
                }
            }
        }
        return ret;
    }

    private String getEnvVariable(String key) {
        return mEnvVar.containsKey(key) ? mEnvVar.get(key) : "";
    }

    private String replaceEnvVariable(String destinationPath, String key) {
        // String.replace changes every occurrence once the prefix matches, not only the leading
        // one.
        if (destinationPath.startsWith(key)) {
            destinationPath = destinationPath.replace(key, getEnvVariable(key));
        }
        return destinationPath;
    }

    private String replaceEnvVariable(String destinationPath, String key, String value) {
        if (destinationPath.startsWith(key)) {
            destinationPath = destinationPath.replace(key, value);
        }
        return destinationPath;
    }

    /**
     * Merges into the existing map, so later calls override earlier keys; null is ignored.
     */
    public void setEnvVariable(Map<String, String> envVar) {
        if (envVar != null) {
            mEnvVar.putAll(envVar);
        }
    }

    public void setAppVerInfo(int versionCode) {
        mVersionCode = versionCode;
    }

    /**
     * Always queues downloads, and skips the single-experience check done in
     * getExperiencesContent.
     */
    public int switchExperience(com.samsung.rccp.ReqContentList request) {
        return mContentDownloader.getContentList(
                new ReqContentList(request, true));
    }

    public int getExperiences(ReqExperiences request) {
        return mContentDownloader.getExperiences(request);
    }

    /**
     * For client 2, throws RuntimeException before any request is sent when the first installed
     * experience differs from the requested one; the parent id, if present, is the one compared.
     */
    public int getExperiencesContent(com.samsung.rccp.ReqContentList request) {
        boolean downloadContent = true;
        // Client id 2 keeps only a single installed experience
        if (mClientId == 2) {
            ExperienceInfo[] currentExperiences =
                    getInstalledExperiences();
            if (currentExperiences != null && currentExperiences.length > 0) {
                String experienceId = null;
                if (request.parentId != null) {
                    experienceId = request.parentId;
                } else {
                    experienceId = request.experienceId;
                }
                if (!currentExperiences[0].id.equals(experienceId)) {
                    // TODO Will currentExperiences[0] always be active?
                    throw new RuntimeException("More than one experience content is not allowed");
                }
            }
        }

        return mContentDownloader.getContentList(
                new ReqContentList(request, downloadContent));
    }

    /**
     * Requests the content list without downloads; onContentListResponse then only forwards it.
     */
    public int getExperiencesContentInfo(com.samsung.rccp.ReqContentList request) {
        return mContentDownloader.getContentList(
                new ReqContentList(request, false));
    }

    /**
     * Stores experience responses. With no experience id in the request, only the top-level list
     * is saved and forwarded. For a named experience, each event is turned into an experience
     * (name from eventName, app id from mEventAppId, content paths under {$exp-files}). The events
     * are appended after the regular experiences, e.g. 2 experiences plus 3 events give a 5-entry
     * list, before saving and handing off to handleExperienceResponse.
     */
    public void onExperiecesResponse(
            int type, ReqExperiences request, RespExperiences response,
            File responseFile) {
        // A null response arrives on errors; it is forwarded without touching the store.
        if (response == null) {
            mHandler.onExperiencesResponse(type, request, response, responseFile);
            return;
        }
        
        if (request.experienceId != null) {
            mDataStore.saveExperienceInfo(request.experienceId, null);
            if (response.eventList != null && response.eventList.length > 0) {
                //events are appended to the experiences list as experiences
                for (int i = 0; i < response.eventList.length; i++) {
                    response.eventList[i].name = response.eventList[i].eventName;
                    response.eventList[i].appId = mEventAppId;
                    RetailContentInfo[] contentList = response.eventList[i].contentList;
                    if (contentList != null) {
                        for (RetailContentInfo content : contentList) {
                            // Event content files are named by content id plus the extension of
                            // the content name, placed in the experience's files directory.
                            content.destinationPath = "{$exp-files}"
                                    + File.separator + content.contentId
                                    + FileUtils.getFileExtension(content.contentName);
                        }
                    }
                }
                ExperienceInfo[] experienceList
                = new ExperienceInfo[response.eventList.length
                        + ((response.experiencesList != null)
                                ? response.experiencesList.length : 0)];
                int dest = 0, src = 0;

                if (response.experiencesList != null && response.experiencesList.length != 0) {
                    while (src < response.experiencesList.length) {
                        experienceList[dest++] = response.experiencesList[src++];
                    }
                }

                src = 0;
                while (src < response.eventList.length) {
                    experienceList[dest++] = response.eventList[src++];
                }
                response.experiencesList = experienceList;
            }
            mDataStore.saveExperiencesList(request.experienceId, response.experiencesList);
            handleExperienceResponse(type, request, response, responseFile);
        } else {
            mDataStore.saveExperiencesList(response.experiencesList);
            mHandler.onExperiencesResponse(type, request, response, responseFile);
        }
    }

    /**
     * Brings one content in line with the server copy. It downloads when the hash or content
     * differs, or when no local file exists. A rename passes the old file to saveContent. Without
     * a download, the handler hears about metadata-only changes. With a download, the content is
     * queued into a temp file from the store.
     */
    public void syncContent(RetailContentInfo expContent) {
        RetailContentInfo currentContent = getContentInfo(expContent.contentId);
        File oldFile = null;
        if (currentContent != null && !currentContent.contentName.equals(expContent.contentName)) {
            oldFile = mDataStore.getContent(currentContent.contentId);
        }

        boolean download = hasNewContent(expContent, currentContent) || downloadContent(expContent);

        if (download) {
            // The stored entry is removed before the new metadata is saved so the stale file is
            // not kept once a download is pending.
            mDataStore.removeContent(expContent.contentId);
        }

        // Nothing is downloaded or reported when the store refuses to save the metadata.
        if (mDataStore.saveContent(expContent, oldFile)) {
            if (!download) {
                if (!expContent.equalsMeta(currentContent)) {
                    mHandler.onContentUpdate(expContent, getContent(expContent.contentId), currentContent);
                }
            } else {
                File f = mDataStore.getTempFileHandler(expContent.contentId);
                mContentDownloader.getContent(expContent, f);
            }
        }
    }

    /**
     * Compares md5 hashes only when both sides have one; otherwise falls back to equals. A null
     * expContent counts as new.
     */
    private boolean hasNewContent(RetailContentInfo expContent, RetailContentInfo oldContent) {
        boolean download = false;
        if (expContent != null) {
            if (expContent.md5Hash != null
                    && oldContent != null
                    && oldContent.md5Hash != null) {
                download = !expContent.md5Hash.equals(oldContent.md5Hash);
            } else {
                download = !expContent.equals(oldContent);
            }
        } else {
            download = true;
        }
        return download;
    }

    private RetailContentInfo getContentInfo(String contentId) {
        return mDataStore.getContentInfo(contentId);
    }

    /**
     * True when the store has no file for the content or the file is gone from disk; a null file
     * is also logged.
     */
    private boolean downloadContent(RetailContentInfo expContent) {
        boolean ret = false;
        File f = mDataStore.getContent(expContent.contentId);
        if (f == null) {
            Log.e(LOG_TAG, "WARNING - downloadContent: f is null: " + "url: "
                    + expContent.url + ", " + "destinationPath: " + expContent.destinationPath);
        }
        if (f == null || !f.exists()) { ret = true; }
        return ret;
    }


    public ExperienceInfo[] getDownloadedExperiences() {
        return mDataStore.getDownloadedExperiences();
    }

    /**
     * Flushes every downloaded experience except the given one; a null download list does nothing.
     */
    public void flushExperience(String experienceId) {
        ExperienceInfo[] experienceInfo = getDownloadedExperiences();
        if (experienceInfo != null) {
            for (ExperienceInfo info : experienceInfo) {
               if (!experienceId.equals(info.id)) {
                   mDataStore.flushExperience(info.id);
               }
            }
        }
    }

    public ExperienceInfo[] getInstalledExperiences() {
        return mDataStore.getExperiences(false);
    }

    public ExperienceInfo[] getInstalledExperiences(String appId) {
        return mDataStore.getExperiences(appId);
    }

    public RespVersionInfo getCurrentApkInfo() {
        return mDataStore.getApkInfo();
    }

    public File getApkPath() {
        return mDataStore.getApk();
    }

    public File getContent(String contentId) {
        return mDataStore.getContent(contentId);
    }

    public void syncContents(RetailContentInfo[] content) {
        for (RetailContentInfo c : content) {
            syncContent(c);
        }
    }

    public void abort() {
        mContentDownloader.abort();
    }

    public boolean removeExperience(String experienceId) {
        return mDataStore.deleteExperience(experienceId, null);
    }

    @Override
    public void onExperienceUpdate(ExperienceInfo oldExperience, ExperienceInfo newExperience) {
        mHandler.onExperienceUpdate(oldExperience, newExperience);
    }

    @Override
    public void onContentRemoval(RetailContentInfo content) {
        mHandler.onContentRemoval(content);
    }


    /**
     * Stops all downloads first so nothing is written into the root while it is deleted. Then it
     * notifies the handler for each stored content and deletes mRootDir through FileUtils.
     */
    public void wipe() {
        abort();
        RetailContentInfo[] contents = mDataStore.getAllContentInfo();
        if (contents != null) {
            for (RetailContentInfo content : contents) {
                onContentRemoval(content);
            }
        }
        FileUtils.delete(mRootDir, true);
    }

    public RetailContentInfo[] getSavedContents(String expId) {
        return mDataStore.getExpContentInfo(expId, null);
    }

    public RetailContentInfo[] getSavedContents(String expId, String parentId) {
        return mDataStore.getExpContentInfo(expId, parentId);
    }

    /**
     * Handles a content list. With downloads requested, it saves the experience and its list,
     * removes the other installed experience for client 2 and syncs the content. A null list
     * counts as saved with nothing to sync. Then it forwards the response and reports completion
     * if no work remains: the whole queue for list-only requests, the content queue for downloads.
     */
    public void onContentListResponse(int reqId, ReqContentList request,
            RespContentList response, File responseFile) {
        boolean saved = true;

        RetailContentInfo[] contentList = (response == null) ? null : response.contentList;

        if (request.downloadContent) {
            String toDelete = null;
            if (mClientId == 2) {
                ExperienceInfo[] currentExperiences =
                        getInstalledExperiences();
                if (currentExperiences != null && currentExperiences.length > 0) {
                    String experienceId = null;
                    if (request.parentId != null) {
                        experienceId = request.parentId;
                    } else {
                        experienceId = request.experienceId;
                    }
                    if (!currentExperiences[0].id.equals(experienceId)) {
                        toDelete = currentExperiences[0].id;
                    }
                }
            }

            saved = (contentList == null);
            if (!saved) {
                // Content list is stored only after the experience record was saved; a failure at
                // either step skips syncing.
                saved = mDataStore.saveExperienceInfo(request.experienceId, request.parentId);
                if (saved) {
                    saved = mDataStore.saveContentList(request.experienceId, request.parentId, contentList);
                }
            }

            // The old experience is deleted after the new one is recorded, whether or not saving
            // succeeded.
            if (toDelete != null) {
                mDataStore.deleteExperience(toDelete, null);
            }

            if (saved) {
                if (contentList != null) {
                    syncContents(contentList);
                }
            }
        }
        mHandler.onContentListResponse(reqId, request, response, responseFile);
        if (!request.downloadContent) {
            if (mContentDownloader.isQueueEmpty()) { mHandler.onContentListCompletion(); }
        } else {
            if (mContentDownloader.isContentQueueEmpty()) { mHandler.onContentSyncCompletion(false); }
        }
    }

    /**
     * Accepts the apk when the server gave no hash or when it matches the computed checksum,
     * compared case-insensitively. On a mismatch the file is deleted and the handler gets a null
     * file. After an error callback the checksum is null, so a set hash counts as a mismatch
     * there.
     */
    public void onRetailApkDownload(int imgBuffer, RespVersionInfo info, File resposeFile, String checkSum) {
        if (info.md5Hash == null || info.md5Hash.equalsIgnoreCase(checkSum)) {
            mHandler.onRetailApkDownload(imgBuffer, info, resposeFile);
        } else {
            if (resposeFile != null) {
                resposeFile.delete();
            }
            resposeFile = null;
            mHandler.onRetailApkDownload(imgBuffer, info, resposeFile);
            Log.e(LOG_TAG, String.format("Checksum did not match for RetailAgent\nServer:%s\nCalculated:%s", info.md5Hash, checkSum));
        }
    }

    /**
     * Verifies only code-200 downloads. A match saves the file into the store and reports the
     * store's copy. A mismatch changes the code to 2002 and reports the file as received. Other
     * codes are passed through unchanged.
     */
    public void onContentDownload(int imgBuffer, int reqId, RetailContentInfo request, File resposeFile, String checkSum) {
        if (imgBuffer == 200) {
            if (request.md5Hash == null || request.md5Hash.equalsIgnoreCase(checkSum)) {
                Log.d(LOG_TAG, "Checksum matched for " + request.contentName);
                if (mDataStore.saveContent(request, resposeFile)) {
                    // After saving, the handler gets the stored file's location rather than the
                    // downloaded one.
                    resposeFile = getContent(request.contentId);
                }
            } else {
                imgBuffer = 2002;
                Log.e(LOG_TAG, String.format("Checksum did not match for %s\nServer:%s\nCalculated:%s", request.contentName, request.md5Hash, checkSum));
            }
        }
        mHandler.onContentDownload(imgBuffer, reqId, request, resposeFile);
    }

}
