/*
 * Extends the protocol's content-list request with a downloadContent flag, built by copying the
 * fields of an existing request.
 */
package com.samsung.rcc.rcm.internal;

public class ReqContentList extends com.samsung.rccp.ReqContentList {

	public boolean downloadContent;
	/**
	 * Copies field by field, so reference fields share their objects with req, and any base field
	 * not named here keeps its default value; a null req throws NullPointerException.
	 */
	public ReqContentList(com.samsung.rccp.ReqContentList req, boolean downloadContent) {
		this.deviceType = req.deviceType;
		this.deviceId = req.deviceId;
		this.storeId = req.storeId;
		this.registrationId = req.registrationId;
		this.serverApiKey = req.serverApiKey;
		this.deviceModel		= req.deviceModel ;		
		this.deviceName		= req.deviceName ;
		this.deviceCodeName	= req.deviceCodeName ;
		this.apiLevel			= req.apiLevel ;
		this.channel			= req.channel ;
		this.subChannel		= req.subChannel ;
		this.language			= req.language ;
		this.timezone			= req.timezone ;
		this.experienceId		= req.experienceId ;
		this.parentId			= req.parentId ;
		this.userType			= req.userType ;
		this.excludeDefaultContent	= req.excludeDefaultContent ;
		this.region			= req.region ;
		this.downloadContent = downloadContent;
	}

}
