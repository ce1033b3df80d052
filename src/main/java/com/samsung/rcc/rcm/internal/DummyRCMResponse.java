/*
 * Supplies one lazily created, process-wide IRCMResponse whose callbacks all do nothing, so any
 * event sent to it is discarded. Callers get it through getInstance, since the constructor is
 * private.
 */
package com.samsung.rcc.rcm.internal;

import com.samsung.rcc.rcm.IRCMResponse;
import com.samsung.rccp.ExperienceInfo;
import com.samsung.rccp.ReqExperiences;
import com.samsung.rccp.RespContentList;
import com.samsung.rccp.RespExperiences;
import com.samsung.rccp.RespVersionInfo;
import com.samsung.rccp.RetailContentInfo;

import java.io.File;

public class DummyRCMResponse implements IRCMResponse {
	
	/**
	 * Holds the single instance and stays null until the first getInstance call.
	 */
	private static DummyRCMResponse gObj = null; 
	
	private DummyRCMResponse() {}
	/**
	 * Synchronized so that two threads racing on the first call cannot both see null and create
	 * separate instances; later calls return the same object.
	 */
	public static synchronized IRCMResponse getInstance(){
		if (gObj == null) {
 			gObj = new DummyRCMResponse(); 
 		}
		return gObj;
	}

 	/**
 	 * The version response is ignored, including downloadIfNew, so nothing is downloaded through
 	 * this listener.
 	 */
 	public void onVersionInfoResponse(int requestId, com.samsung.rccp.ReqVersionInfo versionInfoReq, RespVersionInfo versionInfoResp, 
			File versionInfoFile, boolean downloadIfNew) {
	}

	public void onContentUpdate(RetailContentInfo retailContent,	File filePath, RetailContentInfo oldContentInfo) {
 	}
	 
	public void onContentRemoval(RetailContentInfo oldContentInfo) {
		//nothing to do
	}
	/**
	 * Does nothing, whether or not content was installed.
	 */
	public void onContentSyncCompletion(boolean contentInstalled) {
	}

	public void onExperiencesResponse(int requestId, ReqExperiences experiencesReq, RespExperiences respExperiences, 
			File contentRespFile) {
		//nothing to do
	}

	public void onContentListResponse(int requestId, com.samsung.rccp.ReqContentList contentListReq, RespContentList respContentList, 
			File contentRespFile) {
		//nothing to do
	}

	public void onContentDownload(int requestId, int retCode, RetailContentInfo retailContent,File filePath) {
		//nothing to do
	}
 
	public void onContentListCompletion() {
 	}

	public void onRetailApkDownload(int requestId, RespVersionInfo respVersionInfo, File filePath)	{
	}

	public void onExperienceUpdate(ExperienceInfo oldExperience, ExperienceInfo newExperience){
		// Nothing to do
	}

	/**
	 * Download start and progress events are dropped as well.
	 */
	public void onPreExecute(int requestId, int responseCode, String url,	String fileName) {
 	}

	public void onProgressUpdate(int requestId, int progress, String url, String fileName, long downloadSize,long downloadDataSize) {
 	}
	
}
