/*
 * Identifies an app by package name, version string and version code for JSON through Gson.
 * Equality and hashing use only the package name and version string, so two entries that differ
 * only in versionCode count as equal.
 */
package com.samsung.sta.mi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppInfo
{
	@Expose
	@SerializedName("packageName")
	private String packageName;

	@Expose
	@SerializedName("appVersion")
	private String appVersion;

	@Expose
	@SerializedName("versionCode")
	private int versionCode;

	@Override
	public boolean equals(Object o){
		if (o == this) return true;
		if (!(o instanceof AppInfo)) return false;

		AppInfo info = (AppInfo)o;
		// This object's packageName and appVersion must be non-null, or equals throws
		// NullPointerException.
		return (this.packageName.equals(info.packageName) && this.appVersion.equals(info.appVersion));
	}

	public String getAppVersion()
	{
		return appVersion;
	}

	public String getPackageName()
	{
		return packageName;
	}

	public int getVersionCode()
	{
		return versionCode;
	}

	@Override
	public int hashCode(){
		int hash = 17;
		hash = hash + packageName.hashCode();
		// Example: if the package hash is 5 and the version hash is 2, the result is 31 * (17 + 5)
		// + 2 = 684. As in equals, both fields must be non-null.
		hash = 31 * hash + appVersion.hashCode();
		return hash;
	}

	public void init() {}

	public void setAppVersion(String appVersion)
	{
		this.appVersion = appVersion;
	}

	public void setPackageName(String packageName)
	{
		this.packageName = packageName;
	}

	public void setVersionCode(int versionCode)
	{
		this.versionCode = versionCode;
	}

	public String toString()
	{
		// Yields the package name and the version on two lines, joined by a newline.
		return String.format("%s\n%s", new Object[] { this.packageName, this.appVersion });
	}
}
