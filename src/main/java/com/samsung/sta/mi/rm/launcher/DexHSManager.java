/*
 * Reads and writes the desktop-mode home screen layout by combining two providers, favorites and
 * taskbar items, in one DexConfig. getHomeScreenInfo copies each provider's list into the matching
 * array. setHomescreen writes those arrays back in the same favorites-then-taskbar order, and a
 * null config writes nothing. restore re-sends the stored desktop state as two broadcasts to the
 * current user.
 */
package com.samsung.sta.mi.rm.launcher;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Process;

import com.samsung.sta.mi.config.ConfigSettings;
import com.samsung.sta.mi.rm.launcher.model.DexConfig;
import com.samsung.sta.mi.rm.launcher.model.DexFavItemInfo;
import com.samsung.sta.mi.rm.launcher.model.ItemInfo;
import com.samsung.sta.mi.rm.launcher.provider.DexFavProvider;
import com.samsung.sta.mi.rm.launcher.provider.DexTBProvider;
import com.samsung.sta.mi.rm.utils.Log;

import java.util.List;

public class DexHSManager {
	private static final String LOG_TAG = "DexHSManager";

	private static DexHSManager gObj = null;
	private final Context mContext;

	private DexHSManager(Context context) {
		mContext = context;
	}

	/**
	 * The Context from the first call is kept as given, and later calls ignore their argument.
	 */
	public static synchronized DexHSManager getInstance(Context context) {
		if (gObj == null) {
			gObj = new DexHSManager(context);
		}
		return gObj;
	}

	/**
	 * The default is the opposite of value, so a missing key counts as changed and is written. For
	 * example, with the key absent and value true, oldvalue reads false and true is committed.
	 */
	private void putBoolean(SharedPreferences pref, String key, boolean value) {
		boolean oldvalue = pref.getBoolean(key, !value);
		if (oldvalue != value) {
			pref.edit().putBoolean(key, value).commit();
		}
	}

	public DexConfig getHomeScreenInfo() {
		DexConfig config = new DexConfig();
		List<DexFavItemInfo> favitem = DexFavProvider.getInstance(mContext).getHomeScreenInfo();
		config.favItems = favitem.toArray(new DexFavItemInfo[favitem.size()]);

		List<ItemInfo> tbItem = DexTBProvider.getInstance(mContext).getHomeScreenInfo();
		config.tbItems = tbItem.toArray(new ItemInfo[tbItem.size()]);
		return config;
	}

	public boolean reset() {
		return DexFavProvider.getInstance(mContext).reset();
	}

	public void resetProvider() {
		DexFavProvider.getInstance(mContext).resetProvider();
		DexTBProvider.getInstance(mContext).resetProvider();
	}

	public void restore() {
		int state = ConfigSettings.instance(mContext).getDexState();

		// A stored state below zero means there is nothing to restore, so neither broadcast is
		// sent.
		if (state > -1) {
			Intent broadcastIntentState = new Intent(
					"android.intent.action.KNOXDESKTOP_STATE_CHANGED");
			broadcastIntentState.putExtra("com.android.server.desktopmode.extra.DESKTOP_MODE_STATE", state);
			mContext.sendBroadcastAsUser(broadcastIntentState, Process.myUserHandle());


			Intent broadcastIntent = new Intent("com.android.server.desktopmode.action.DESKTOP_MODE_UPDATE_REQUEST");
			broadcastIntent.putExtra("com.android.server.desktopmode.extra.DESKTOP_MODE_STATE", state);
			mContext.sendBroadcastAsUser(broadcastIntent, Process.myUserHandle());
		}
	}

	public void setHomescreen(DexConfig config) {
		if (config != null) {
			Log.v(LOG_TAG, "setHomescreen()");

			DexFavProvider.getInstance(mContext).setHomescreen(config.favItems);
			DexTBProvider.getInstance(mContext).setHomescreen(config.tbItems);
		}
	}
}
