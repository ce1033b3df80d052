/*
 * Gson model of a launcher configuration: arrays of favorites and taskbar items, read under the
 * JSON keys Favorites and TaskBar.
 */
package com.samsung.sta.mi.rm.launcher.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DexConfig {

	@Expose
    @SerializedName("Favorites")
    public DexFavItemInfo[] favItems;
	@Expose
	@SerializedName("TaskBar")
	public ItemInfo[] tbItems;
    /**
     * Gson calls this constructor, so a missing key leaves an empty array rather than null.
     */
    public DexConfig() {
		favItems = new DexFavItemInfo[0];
        tbItems = new ItemInfo[0];
    }
}
