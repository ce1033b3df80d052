/*
 * Top-level Gson model of launcher data: reset and initialize flags plus an array of home screens,
 * which clone copies deeply.
 */
package com.samsung.sta.mi.rm.launcher.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Model class used for parsing launcher json data.
 */
public class Launcher implements Cloneable{

	
	@Expose
	@SerializedName("resetAll")
	public boolean resetAll = false;

	@Expose
	@SerializedName("initialize")
	public boolean initialize = true;

	@Expose
	@SerializedName("hsInfo")
	public HomeScreenInfo[] hsInfo;
	
	/**
	 * Null screens are skipped and index advances only for copied ones, so the non-null entries
	 * pack to the front: [a, null, b] becomes [a', b', null], with the same length.
	 */
	@Override
	public Launcher clone() {
		Launcher response = null;
		try {
			response = (Launcher) super.clone();
	
			if (this.hsInfo != null) {
				int index = 0;
				response.hsInfo = new HomeScreenInfo[this.hsInfo.length];
				for (HomeScreenInfo screenInfo : this.hsInfo) {
					if(screenInfo != null){
						response.hsInfo[index++] = screenInfo.clone();
					}
				}
			}
		} catch (CloneNotSupportedException e) {
		}
		
		return response;
	}

}
