/*
 * One entry of a script's switch list: the device ids that should switch to expId.
 */
package com.samsung.sta.mi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SwitchExperience
{
	@Expose
	@SerializedName("ids")
	protected String[] ids;

	@Expose
	@SerializedName("expId")
	protected String expId;
}
