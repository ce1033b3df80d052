package com.samsung.sta.mi.rm.launcher.model;

import com.google.gson.annotations.Expose;

/**
 * This class will be used for parsing launcher_init json. As it will not
 * contain all the fields of ItemInfo class, we are creating a new model class
 * for parsing purpose
 * 
 * @ref {@link ItemInfo}
 */
public class DexFavItemInfo extends ItemInfo {

	/**
	 * Every field is marked with Expose, so it is only read when Gson is built to honour that
	 * annotation.
	 */
	@Expose
	public String iconResource;

	@Expose
	public String iconPackage;

	@Expose
	public int iconType;

	@Expose
	public int rank = 0;

	@Expose
	public int cellX;

	@Expose
	public int cellY;

	@Expose
	public int spanX;

	@Expose
	public int spanY;

	/**
	 * Defaults to -1, meaning no bound widget, matching Constants.INVALID_WIDGET_ID.
	 */
	@Expose
	public int appWidgetId = -1;

	@Expose
	public int modified = 0;

	@Expose
	public int restored = 0;

	@Expose
	public int options = 0;

	/**
	 * -1 is kept when the JSON gives no color.
	 */
	@Expose
	public int color = -1;

	@Expose
	public String appWidgetProvider;

	@Expose
	public int ref_id;

	@Expose
	public int hidden = 0;

	@Expose
	public int newCue = 0;

	@Expose
	public int festival = 0;

	@Expose
	public int lock = 0;

	public DexFavItemInfo() {
	}

}
