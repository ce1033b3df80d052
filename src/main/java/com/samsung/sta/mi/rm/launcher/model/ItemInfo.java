package com.samsung.sta.mi.rm.launcher.model;

import com.google.gson.annotations.Expose;

/**
 * Basic launcher item fields, used for taskbar items and as the base of
 * favorites items.
 * 
 * @ref {@link DexFavItemInfo}
 */
public class ItemInfo {

	@Expose
	public int _id;

	@Expose
	public int container;

	@Expose
	public int screen;

	@Expose
	public int itemType;

	@Expose
	public String title;

	@Expose
	public byte[] icon;

	@Expose
	public String intent;

	@Expose
	public int profileId = 0;

	public ItemInfo() {
	}

}
