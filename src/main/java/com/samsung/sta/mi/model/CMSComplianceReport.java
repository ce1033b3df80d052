/*
 * Extends ReportInfo with exposed JSON fields for experience data, a content server, app packages,
 * content items and sync status. init builds a placeholder in which each object and array field
 * holds one newly created entry, so a serialized report shows every nested section.
 */
package com.samsung.sta.mi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.samsung.rccp.ExperienceInfo;

public class CMSComplianceReport extends ReportInfo {
	@Expose
	@SerializedName("clientExp")
	protected ExperienceInfo clientExp;
	@Expose
	@SerializedName("partnerExpList")
	protected ExperienceInfo[] partnerExpList;
	@Expose
	@SerializedName("contentServer")
	protected String contentServer;

	@Expose
	@SerializedName("apks")
	protected ApkInfo[] apks;
	@Expose
	@SerializedName("contents")
	protected ContentInfo[] contents;
	@Expose
	@SerializedName("lastSyncTime")
	protected String lastSyncTime;
	@Expose
	@SerializedName("lastNotificationTime")
	protected String lastNotificationTime;
	@Expose
	@SerializedName("lastSyncError")
	protected String lastSyncError;
	
	
	@Override
	public void init() {
		super.init();
		this.clientExp = new ExperienceInfo();
		this.partnerExpList = new ExperienceInfo[1];
		this.partnerExpList[0] = new ExperienceInfo();
		this.apks = new ApkInfo[1];
		// Each ApkInfo and ContentInfo entry is initialized right after it is created. The
		// contentServer, sync time and error strings are not set here and stay null.
		this.apks[0] = new ApkInfo(null);
		this.apks[0].init();
		this.contents = new ContentInfo[1];
		this.contents[0] = new ContentInfo(null);
		this.contents[0].init();
	}
}
