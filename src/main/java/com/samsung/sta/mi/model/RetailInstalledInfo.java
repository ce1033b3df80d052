/*
 * Wraps one backup record of an installed APK, mapped for both Gson and Simple XML under the name
 * installedApk. The XML element is optional, so when it is missing the field is left null.
 */
package com.samsung.sta.mi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class RetailInstalledInfo
{
	@Expose
	@SerializedName("installedApk")
	@Element(name = "installedApk", required = false)
	AppBackupInfo	installedApk;

	public AppBackupInfo getInstalledApk()
	{
		return installedApk;
	}

	public void setInstalledApk(AppBackupInfo installedApk)
	{
		this.installedApk = installedApk;
	}
}
