/*
 * Gson model of one home screen: its index, its reset flags and the items on it, with a clone that
 * copies the item list.
 */
package com.samsung.sta.mi.rm.launcher.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Model class used for parsing Home Screen json data.
 */
public class HomeScreenInfo implements Cloneable{

	/**
	 * Read-only after construction and exposed through getScreenIdx.
	 */
	@Expose
	@SerializedName("screenIdx")
	private final int screenIdx;

	@Expose
	@SerializedName("reset")
	public boolean reset;

	@Expose
	@SerializedName("reset_fixed")
	public boolean reset_fixed;

	@Expose
	@SerializedName("hsItems")
	public List<HSItemInfo> hsItems;

	public HomeScreenInfo(final int screenIdx) {
		this.screenIdx = screenIdx;
		hsItems = new ArrayList<HSItemInfo>();
	}
	
	/**
	 * Builds a new list with each item cloned, so adding, removing or editing items on the copy
	 * leaves this screen untouched; icon arrays inside the items are still shared.
	 */
	@Override
	public HomeScreenInfo clone() {
		HomeScreenInfo info = null;
		try {
			info = (HomeScreenInfo)super.clone();
			if(hsItems !=  null){
				info.hsItems = new ArrayList<HSItemInfo>();
				for(HSItemInfo item: this.hsItems){
					info.hsItems.add(item.clone());
				}
			}
		} catch (CloneNotSupportedException e) {
		}
		return info;
	}

	public int getScreenIdx() {
		return screenIdx;
	}

}
