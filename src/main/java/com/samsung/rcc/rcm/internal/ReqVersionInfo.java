/*
 * Extends the protocol's version-info request with a downloadIfNew flag; the constructor copies
 * six device and store fields from an existing request.
 */
package com.samsung.rcc.rcm.internal;

public class ReqVersionInfo extends com.samsung.rccp.ReqVersionInfo {

	public boolean downloadIfNew;

	public ReqVersionInfo(com.samsung.rccp.ReqVersionInfo versionInfo,
			boolean downloadIfNew) {
		this.deviceType = versionInfo.deviceType;
		this.deviceId = versionInfo.deviceId;
		this.storeId = versionInfo.storeId;
		this.deviceModel = versionInfo.deviceModel;
		this.deviceCodeName = versionInfo.deviceCodeName;
		this.apiLevel = versionInfo.apiLevel;
		this.downloadIfNew = downloadIfNew;
	}
}
