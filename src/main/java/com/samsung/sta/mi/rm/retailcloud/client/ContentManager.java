/*
 * Wraps the retail content library's manager as a process-wide singleton that builds experience,
 * content-list and APK requests from statically held device, store, locale and channel values.
 * Callers set those values through the static setters before issuing requests, because each
 * request copies them when it is built. Responses come back through the overridden callbacks,
 * which save experiences and content lists in mDataStore before handing off to the base class.
 * syncContents then reads the stored lists, sorts them by priority and queues downloads; the
 * request methods check isSyncEnabled first and return -1 or false when sync is off.
 */
package com.samsung.sta.mi.rm.retailcloud.client;

import android.os.Build;

import com.samsung.rcc.rcm.RetailContentManager;
import com.samsung.rcc.utils.ObjectHelper;
import com.samsung.rccp.ExperienceInfo;
import com.samsung.rccp.ReqContentList;
import com.samsung.rccp.ReqExperiences;
import com.samsung.rccp.ReqVersionInfo;
import com.samsung.rccp.RespContentList;
import com.samsung.rccp.RespExperiences;
import com.samsung.rccp.RespVersionInfo;
import com.samsung.rccp.RetailContentInfo;
import com.samsung.sta.mi.config.IConfigSettings;
import com.samsung.sta.mi.rm.utils.CloudUtils;
import com.samsung.sta.mi.utils.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ContentManager extends RetailContentManager {
	private static final String LOG_TAG = "ContentManager";

	/**
	 * Shared instance, replaced whenever the configured content server URL differs from the one it
	 * was built with.
	 */
	private static ContentManager gObj;

	/**
	 * Request parameters are static, so they survive getInstance replacing the singleton.
	 */
	private static String mDeviceId;
	private static String mRegionCode;
	private static String mChannelName;
	private static String mSubChannelName;
	private static String mLocaleId;
	private static String mStoreId;
	private static String mRegistrationId;
	private static String mServerApiKey;
	private static IConfigSettings mConfigSettings;

	private ContentManager(int threadCount, String serverUrl, String outputDir) {
		super(threadCount, serverUrl, outputDir);
	}

	public static IConfigSettings configSettings() {
		return mConfigSettings;
	}

	/**
	 * Synchronized so that two concurrent callers can't both build an instance. A new manager
	 * (thread count 2) is created on the first call and again whenever the server URL changes, so
	 * callers should fetch the instance again rather than keep one across server changes.
	 */
	public static synchronized ContentManager getInstance() {
		String serverUrl = CloudUtils.getContentServer();
		if (null == gObj || !serverUrl.equals(gObj.mServerURL)) {
			gObj = new ContentManager(2, serverUrl, Constants.OUTPUT_DIR);
		}
		return gObj;
	}

	/**
	 * A null incoming record counts as new. Otherwise MD5 hashes are compared when both sides have
	 * one, falling back to the record's equals when either hash or the stored record is missing.
	 */
	private boolean hasNewContent(RetailContentInfo content, RetailContentInfo oldContent) {
		if (null == content) {
			return true;
		}
		/* Compare by MD5 hash when both hashes are known */
		boolean same;
		if (content.md5Hash == null || oldContent == null || oldContent.md5Hash == null) {
			same = content.equals(oldContent);
		} else {
			same = content.md5Hash.equals(oldContent.md5Hash);
		}
		return (!same);
	}

	public static boolean hasRegistrationId() {
		return (mRegistrationId != null);
	}

	/**
	 * @return true if the content file is missing
	 */
	private boolean isContentDownloaded(RetailContentInfo content) {
		// A null lookup is logged and treated the same as a file that does not exist on disk.
		File f = mDataStore.getContent(content.contentId);
		if (null == f) {
			Log.e(LOG_TAG, "WARNING - isContentDownloaded: f is null: url: " + content.url
					+ ", destinationPath: " + content.destinationPath);
		}
		return (null == f || !f.exists());
	}

	public static void setChannelName(String regionCode, String channelName) {
		mRegionCode = regionCode;
		mChannelName = channelName;
	}

	public static void setConfigSettings(IConfigSettings configSettings) {
		mConfigSettings = configSettings;
	}

	public static void setDeviceId(String deviceId) {
		mDeviceId = deviceId;
	}

	public static void setLocale(String localeId) {
		mLocaleId = localeId;
	}

	public static void setRegistrationId(String registrationId,
			String serverApiKey) {
		mRegistrationId = registrationId;
		mServerApiKey = serverApiKey;
	}

	public static void setStoreId(String storeId) {
		mStoreId = storeId;
	}

	public static void setSubChannelName(String channelName) {
		mSubChannelName = channelName;
	}

	/**
	 * @return file might return null if not found
	 */
	@Override
	public File getContent(String contentId) {
		return mDataStore.getContent(contentId);
	}

	public RetailContentInfo getContentInfo(String contentId) {
		return mDataStore.getContentInfo(contentId);
	}

	/**
	 * Returns the base library's result for the top-level request, or -1 when sync is disabled;
	 * the child requests' results do not affect the return value.
	 */
	public int getContentList(String experienceId) {
		int ret = -1;

		if (isSyncEnabled()) {
			/* Get Root Content */
			ReqContentList reqContentList = new ReqContentList();

			reqContentList.deviceType = Constants.DEVICE_TYPE;
			reqContentList.deviceId = mDeviceId;
			reqContentList.storeId = mStoreId;

			reqContentList.language = mLocaleId;
			reqContentList.registrationId = mRegistrationId;
			reqContentList.serverApiKey = mServerApiKey;
			reqContentList.deviceModel = CloudUtils.getDeviceModel();
			reqContentList.experienceId = experienceId;

			reqContentList.region = mRegionCode;
			reqContentList.channel = mChannelName;
			reqContentList.subChannel = mSubChannelName;

			Log.i(LOG_TAG, ObjectHelper.toSimpleString(reqContentList));
			ret = super.getExperiencesContentInfo(reqContentList);

			/*
			 * Get content of all child experiences
			 */
			if (-1 != ret && (reqContentList.parentId == null)) {
				ExperienceInfo[] childExpList = mDataStore
						.getExperiences(experienceId);
				if (childExpList != null) {

					for (ExperienceInfo childExperience : childExpList) {
						/* Send Request */
						ReqContentList childReqContentList = reqContentList
								.clone();
						childReqContentList.experienceId = childExperience.id;
						childReqContentList.parentId = experienceId;

						super.getExperiencesContentInfo(childReqContentList);

						Log.i(LOG_TAG,
								ObjectHelper.toSimpleString(childReqContentList));

					} /* for */
				} /* if */
			}

		} else {
			Log.d(LOG_TAG, "Content Sync disabled");
		}

		return (ret);
	}

	/**
	 * Takes the first downloaded experience, or null when there is none; which one comes first
	 * depends on the order the base class returns.
	 */
	public ExperienceInfo getCurrentExperience() {
		ExperienceInfo currentExperience = null;

		ExperienceInfo[] experiencesList = getDownloadedExperiences();
		if (null != experiencesList && experiencesList.length > 0) {
			currentExperience = experiencesList[0];
		}

		return currentExperience;
	}

	public ExperienceInfo[] getCurrentExperiences() {
		return (getInstalledExperiences());
	}

	public int getExperiences() {
		return getExperiences((String) null);
	}

	/**
	 * Without a parentId this is a top-level listing. A parentId adds the registration credentials
	 * and asks for the content and event lists of that experience's children, which
	 * onExperiecesResponse stores under the parent.
	 */
	public int getExperiences(String parentId) {
		int ret = -1;

		if (isSyncEnabled()) {
			ReqExperiences reqExperiences = new ReqExperiences();

			reqExperiences.deviceType = Constants.DEVICE_TYPE;
			reqExperiences.deviceId = mDeviceId;
			reqExperiences.storeId = mStoreId;
			reqExperiences.language = mLocaleId;
			reqExperiences.deviceModel = CloudUtils.getDeviceModel();
			reqExperiences.region = mRegionCode;
			reqExperiences.channel = mChannelName;
			reqExperiences.subChannel = mSubChannelName;
			if (null != parentId) {
				reqExperiences.registrationId = mRegistrationId;
				reqExperiences.serverApiKey = mServerApiKey;
				reqExperiences.experienceId = parentId;
			}
			if (null != parentId) {
				reqExperiences.includeContentList = true;
				reqExperiences.includeEventList = true;
			}

			Log.i(LOG_TAG, ObjectHelper.toSimpleString(reqExperiences));
			ret = super.getExperiences(reqExperiences);

		} else {
			Log.d(LOG_TAG, "Content Sync disabled");
		}

		return ret;
	}

	public int getLatestApk() {
		int ret = -1;

		if (isSyncEnabled()) {
			ReqVersionInfo versionInfo = new ReqVersionInfo();
			versionInfo.deviceId = mDeviceId;
			versionInfo.deviceType = Constants.DEVICE_TYPE;
			versionInfo.deviceModel = CloudUtils.getDeviceModel();
			versionInfo.apiLevel = String.valueOf(Build.VERSION.SDK_INT);
			ret = super.getLatestApk(versionInfo);

		} else {
			Log.d(LOG_TAG, "Content Sync disabled");
		}

		return ret;
	}

	/**
	 * Saves the version info with no file, then asks the store for the APK file it now maps to and
	 * downloads versionInfo.url into it. The fixed content id lets the downloader handle the APK
	 * like any other content item.
	 */
	public int getLatestApk(RespVersionInfo versionInfo) {
		int ret = -1;

		if (isSyncEnabled()) {
			mDataStore.saveApk(versionInfo, (File) null);
			File retailModeApkFile = mDataStore.getApk();

			// Dummy RetailContentInfo for APK Download
			RetailContentInfo contentInfo = new RetailContentInfo();
			contentInfo.contentId = "RetailMode.apk";
			contentInfo.contentName = retailModeApkFile.getName();
			contentInfo.url = versionInfo.url;

			ret = mContentDownloader.getContent(contentInfo,
					retailModeApkFile);

		} else {
			Log.d(LOG_TAG, "Content Sync disabled");
		}

		return ret;
	}

	/**
	 * True when the incoming record differs from the stored one or its file is missing, so an
	 * unchanged item whose file was deleted is still reported as new.
	 */
	public boolean hasNewContent(RetailContentInfo content) {
		RetailContentInfo oldContentInfo = getContentInfo(content.contentId);
		return (hasNewContent(content, oldContentInfo)) ||
        (isContentDownloaded(content));
	}

	/**
	 * Passes contentId to listContents as the experience id and stops at the first item that
	 * reports new content; returns false when nothing is stored.
	 */
	public boolean hasNewContent(String contentId, String parentId) {
		boolean ret = false;

		List<RetailContentInfo> contentList = listContents(contentId, parentId);
		if (null != contentList) {
			for (RetailContentInfo contentInfo : contentList) {
				ret = hasNewContent(contentInfo);
				if (ret) {
					break;
				}
			}
		}

		return (ret);
	}

	/**
	 * Idle only when both the content queue and the request queue are empty.
	 */
	public boolean isIdle() {
		boolean busy = !mContentDownloader.isContentQueueEmpty()
				|| !mContentDownloader.isQueueEmpty();
		return (!busy);
	}

	/**
	 * Sync needs both the config flag and a non-empty server URL; an empty URL turns every request
	 * method into a no-op.
	 */
	public boolean isSyncEnabled() {
		return (CloudUtils.isSyncEnabled(mConfigSettings)
				&& (null != mServerURL) && mServerURL.length() > 0);
	}

	/**
	 * Concatenates the stored content lists of all installed experiences in experience order,
	 * without sorting; the result is empty, never null.
	 */
	public List<RetailContentInfo> listContents() {
		List<RetailContentInfo> contentList = new ArrayList<RetailContentInfo>();
		ExperienceInfo[] experiences = getInstalledExperiences();
		if (null != experiences) {
			for (ExperienceInfo experience : experiences) {

				RetailContentInfo[] slist = mDataStore.getContentList(experience.id,
						experience.parentId);
				if (null != slist) {
					contentList.addAll(Arrays.asList(slist));
				}
			}
		}

		return (contentList);
	}

	/**
	 * Arrays.asList wraps the stored array, so sorting also reorders that array and the list can't
	 * grow or shrink; the result is null when nothing is stored.
	 */
	public List<RetailContentInfo> listContents(String experienceId,
			String parentId) {
		List<RetailContentInfo> contentList = null;
		RetailContentInfo[] slist = mDataStore.getContentList(experienceId, parentId);
		if (null != slist) {
			contentList = Arrays.asList(slist);
			Collections.sort(contentList, contentComparator);
			
		}

		return (contentList);
	}

	@Override
	public void onContentListResponse(int errorCode,
			com.samsung.rcc.rcm.internal.ReqContentList request,
			RespContentList respContentList, File f) {
		RetailContentInfo[] contentList = null;
		// Content lists are saved only for listing requests; download requests skip storage but
		// still reach the base class.
		if (!request.downloadContent) {
			if (null != respContentList) {
				contentList = respContentList.contentList;
			}
			if (null != contentList) {
				mDataStore.saveContentList(request.experienceId, request.parentId,
						contentList);
			}

		} /* if */

		super.onContentListResponse(errorCode, request, respContentList, f);
	}

	@Override
	public void onExperiecesResponse(int errorCode, ReqExperiences request,
			RespExperiences respExperiences, File f) {
		// Only child listings (requests with an experienceId) are stored here, each tagged with
		// the requesting experience as parent so later lookups by parent find them.
		if ((request.experienceId != null) && (respExperiences != null)
				&& (respExperiences.experiencesList != null)) {
			for (ExperienceInfo experienceInfo : respExperiences.experiencesList) {
				experienceInfo.parentId = request.experienceId;
				mDataStore.saveExperienceInfo(experienceInfo);
			}
		} /* if */

		super.onExperiecesResponse(errorCode, request, respExperiences, f);
	}

	@Override
	public void onExperienceUpdate(ExperienceInfo oldExperienceInfo,
			ExperienceInfo newExperienceInfo) {
		// The base update runs first. Stored content is then re-tagged only when the app id or the
		// default folder changed, and only for items whose files still exist. The handler receives
		// the updated copy, the file and the old record.
		super.onExperienceUpdate(oldExperienceInfo, newExperienceInfo);
		/* Update saved contents when the app or default folder changed */
		if ((!ObjectHelper.equals(oldExperienceInfo.appId, newExperienceInfo.appId))
				|| (!ObjectHelper
						.equals(oldExperienceInfo.defaultFolder, newExperienceInfo.defaultFolder))) {
			RetailContentInfo[] contentList = getSavedContents(
					oldExperienceInfo.id, oldExperienceInfo.parentId);
			if (null != contentList) {
				for (RetailContentInfo contentInfo : contentList) {
					File file = mDataStore.getContent(contentInfo.contentId);
					if (null != file && file.exists()) {
						/* Update Content */
						RetailContentInfo newContentInfo = new RetailContentInfo(
								contentInfo);
						newContentInfo.appId = newExperienceInfo.appId;
						newContentInfo.destinationFolder = newExperienceInfo.defaultFolder;
						newContentInfo.parentId = newExperienceInfo.parentId;
						newContentInfo.experienceId = newExperienceInfo.id;

						mHandler.onContentUpdate(newContentInfo, file, contentInfo);
					} /* if */
				} /* for */

			} /* if */
		} /* if */
	}

	public boolean setExperience(String experienceId) {
		return (mDataStore.saveExperienceInfo(experienceId, null));
	}

	/**
	 * Keeps only experienceId among the stored experiences and deletes the rest, then flushes
	 * content and queues downloads for the contents of installed experiences in priority order. If
	 * experienceId is not stored, nothing is collected. Returns true when downloads are pending
	 * afterwards.
	 */
	public boolean syncContents(String experienceId) {
		boolean ret = false;

		if (isSyncEnabled()) {
			/* Clear Old Experiences */
			ExperienceInfo[] experiences = mDataStore.getExperiences(false);
			ExperienceInfo experienceInfo = null;
			if (null != experiences) {
				for (ExperienceInfo experience : experiences) {
					if (!experience.id.equals(experienceId)) {
						mDataStore.deleteExperience(experience.id, null);
					} else {
						experienceInfo = experience;
					}
				}
			}

			mDataStore.flushContent();

			/* Collect contents of installed experiences */
			List<RetailContentInfo> contentList2 = new ArrayList<RetailContentInfo>();
			if (null != experienceInfo) {
				experiences = mDataStore.getInstalledExperiences();
				if ((null != experiences)) {
					for (ExperienceInfo experience : experiences) {
						RetailContentInfo[] contentList = mDataStore.getContentList(experience.id,
								experience.parentId);
						if (null != contentList) {
							contentList2.addAll(Arrays.asList(contentList));
						} /* if */
					} /* for */
				} /* if */
			} /* if */
			// Sorting before the loop queues higher-priority items first.
			Collections.sort(contentList2, contentComparator);

			for (RetailContentInfo contentInfo : contentList2) {
				syncContent(contentInfo);
			}

			// True means at least one item is waiting to download, not that the sync has finished.
			ret = !mContentDownloader.isContentQueueEmpty();

		} else {
			Log.d(LOG_TAG, "Content Sync disabled");
		}
		return (ret);
	}
	
	/**
	 * Orders by descending priority: with priorities 5 and 2, compare returns -1, so 5 sorts
	 * first. Equal priorities return 0 and keep their order, because Collections.sort is stable.
	 */
	static Comparator<RetailContentInfo> contentComparator =
		      new Comparator<RetailContentInfo>()
		{

			@Override
			public int compare(RetailContentInfo lhs, RetailContentInfo rhs) {
				if (rhs.priority > lhs.priority) {
					return 1;
				}
				return (rhs.priority < lhs.priority) ? -1 : 0;
			}
		};
}
