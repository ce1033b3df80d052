package com.samsung.rcc.rcm;

import com.samsung.rccp.ExperienceInfo;
import com.samsung.rccp.ReqContentList;
import com.samsung.rccp.ReqExperiences;
import com.samsung.rccp.ReqVersionInfo;
import com.samsung.rccp.RespContentList;
import com.samsung.rccp.RespExperiences;
import com.samsung.rccp.RespVersionInfo;
import com.samsung.rccp.RetailContentInfo;

import java.io.File;

/**
 * This interface defines different HTTP call callbacks and the downloaded
 * content notification.
 */
public interface IRCMResponse {
	/**
	 * Call type codes passed as callType; each value must stay distinct so callbacks can tell
	 * which HTTP call or download they report.
	 */
	public static final int TYPE_VERSION_INFO = 1;
	public static final int TYPE_EXPERIENCES_LIST = 2;
	/**
	 * Partner experiences list call, kept separate from the plain experiences list so both can be
	 * told apart in shared callbacks.
	 */
	public static final int TYPE_PARTNER_EXPERIENCES_LIST = 3;
	public static final int TYPE_CONTENT_LIST = 4;
	/**
	 * Download of a single content item; reported through onContentDownload alongside per-item
	 * status codes.
	 */
	public static final int TYPE_CONTENT = 5;
	/**
	 * Retail app download, reported through onRetailApkDownload together with the RespVersionInfo
	 * response.
	 */
	public static final int TYPE_RETAIL_APP = 6;

	/**
	 * callback triggered on completion of version info HTTP call to server 
	 * 
	 * @param callType - type of HTTP call performed from one of above mentioned TYPE_*. In this case it would be TYPE_VERSION_INFO
	 *        *error code* in case call failed, *IError.NO_ERROR* or IError.ERR_PKGINFO_UNCHANGED in case of success.
	 * @param request : HTTP request object to get URL and serialized body
	 * @param response : HTTP deserialized response object
	 * @param serializedResponse : content of actual response
	 * @param serializedValid - true if data was obtained from serialization/De-serialization, false otherwise
	 * 							If User has not returned implemented IRCSerializer obtained from getSerializer(), then this value is false. 
	 */
	public void onVersionInfoResponse(int callType, ReqVersionInfo request,
			RespVersionInfo response, File serializedResponse, boolean serializedValid);

	/**
	 * callback triggered on completion of experiences list HTTP call to server 
	 * 
	 * @param callType - type of HTTP call performed from one of above mentioned TYPE_*. In this case it would be TYPE_EXPERIENCES_LIST
	 *        *error code* in case call failed, *IError.NO_ERROR* or IError.ERR_PKGINFO_UNCHANGED in case of success.
	 * @param request : HTTP request object to get URL and serialized body
	 * @param response : HTTP deserialized response object
	 * @param serializedResponse : content of actual response
	 */
	public void onExperiencesResponse(int callType, ReqExperiences request,
			RespExperiences response, File serializedResponse);

	/**
	 * callback triggered on completion of Content List HTTP call to server 
	 * 
	 * @param callType - *error code* in case call failed, *IError.NO_ERROR* or IError.ERR_PKGINFO_UNCHANGED in case of success.
	 * @param request : HTTP request object to get URL and serialized body
	 * @param response : HTTP deserialized response object
	 * @param serializedResponse : content of actual response
	 */
	public void onContentListResponse(int callType, ReqContentList request,
			RespContentList response, File serializedResponse);

	/**
	 * callback triggered when all Exp and Package download completes
	 */
	public void onContentListCompletion();

	/**
	 * callback triggered 1. after download of each content & experience completes
	 *                    2. after updating package info / exp info in case of emptying of contentInfo/postContents/experience.
	 * 
	 * @param callType
	 * 			  : type of HTTP call performed from one of above mentioned TYPE_*
	 * @param statusCode
	 *            : Download status code
	 * @param downloadedItemInfo - updated Package/Experience info
	 * @param serializedContent - content of the actual JSON at file storage point
	 */
	public void onContentDownload(int callType, int statusCode,	RetailContentInfo downloadedItemInfo, File serializedContent);

	/**
	 * generic call type for download started
	 * callback triggered on start of download progress 
	 * 
	 * @param callType - type of HTTP call performed from one of above mentioned TYPE_*
	 * @param requestId - id of the queued request
	 * @param downloadUrl - source URL
	 * @param downloadDest - destination Path for serialization
	 */
	public void onPreExecute(int callType, int requestId, String downloadUrl,
			String downloadDest);

	/**
	 * generic call type for download progress
	 * callback triggered on download progress 
	 * 
	 * @param callType - type of HTTP call performed from one of above mentioned TYPE_*
	 * @param downloadId - id of the queued request
	 * @param downloadUrl - source URL
	 * @param downloadDest - destination Path for serialization
	 * @param progress - bytes downloaded so far
	 * @param total - total bytes to download
	 */
	public void onProgressUpdate(int callType, int downloadId,	String downloadUrl, String downloadDest, long progress, long total);

	/**
	 * callback triggered on completion of Retail Manager HTTP call
	 * 
	 * @param callType - type of HTTP call performed from one of above mentioned TYPE_*
	 * @param response
	 *            - result object with information such as status and the response string
	 * @param serializedData : content of the actual serialized body
	 */
	public void onRetailApkDownload(int callType, RespVersionInfo response, File serializedData);

	/**
	 * Experience update callback
	 * 
	 * @param oldExp
	 *            - old experience object
	 * @param newExp
	 *            - new experience object
	 */
	public void onExperienceUpdate(ExperienceInfo oldExp, ExperienceInfo newExp);

	/**
	 * File is saved at location and updated in dsInfo.
	 * Now can downloaded data be Verified.
	 * 
	 * @param newContentInfo - new Content Info
	 * @param fromOldpkgFile old content file
	 * @param oldContentInfo - old Content Info
	 */
	public void onContentUpdate(RetailContentInfo newContentInfo, File fromOldpkgFile,
			RetailContentInfo oldContentInfo);

	/**
	 * Reports that content sync has ended; the flag gives its overall result as true or false.
	 */
	public void onContentSyncCompletion(boolean status);
	
	/**
	 * Called when a content item is removed, passing the item's info object.
	 */
	void onContentRemoval(RetailContentInfo contentObj);
}
