/*
 * Shared log tag, device type and content output directory; DEVICE_TYPE is read from AppSettings
 * once, when this class is first loaded.
 */
package com.samsung.sta.mi.rm.retailcloud.client;

import com.samsung.sta.mi.AppSettings;
import com.samsung.sta.mi.StaPath;

public class Constants {
	public final static String LOG_TAG = "RetailCloud";
	public final static String DEVICE_TYPE = AppSettings.getInstance().getBuildConfig().DEVICE_TYPE;
	public final static String OUTPUT_DIR = StaPath.DEFAULT_CONTENT_PATH;
}
