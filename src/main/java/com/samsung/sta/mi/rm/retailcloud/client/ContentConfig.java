/*
 * Gson-mapped content configuration holding the server URL, device model, advanced-mode and
 * deprecated-content flags, and the default experience id; @Expose marks each field for Gson's
 * expose-only mode.
 */
package com.samsung.sta.mi.rm.retailcloud.client;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ContentConfig {
	@SerializedName("contentServerUrl")
	@Expose
	public String contentServerUrl;
	@SerializedName("deviceModel")
	@Expose
	public String deviceModel;
	@SerializedName("advancedMode")
	@Expose
	public boolean advancedMode;
	@SerializedName("defaultExperienceId")
	@Expose
	public String defaultExperienceId;
	@SerializedName("includeDeprecated")
	@Expose
	public boolean includeDeprecated;

}
