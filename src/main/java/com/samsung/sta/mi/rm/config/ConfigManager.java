package com.samsung.sta.mi.rm.config;

import android.content.Context;

import com.samsung.sta.mi.config.Config;
import com.samsung.sta.mi.config.model.DisableAppInfo;
import com.samsung.sta.mi.utils.EdmPolicyUtils;
import com.samsung.sta.mi.utils.Log;

import java.util.List;

/**
 * Applies the config's disable-apps list through the device policy.
 */
public class ConfigManager {
	private static final String LOG_TAG = "ConfigManager";
	private static ConfigManager gObj = null;

	private final Context mContext;

	private ConfigManager(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized ConfigManager getInstance(Context context) {
		if (gObj == null) {
			gObj = new ConfigManager(context);
		}
		return gObj;
	}

	public void disableConfigApps() {
		disableConfigApps(true);
	}

	/**
	 * With disable set, every listed app is disabled: through the device policy, which keeps it
	 * off, or, when the entry allows override, through the package state, which the user may turn
	 * back on. With it clear, the same apps are enabled again.
	 */
	public void disableConfigApps(boolean disable) {
		final List<DisableAppInfo> apps = Config.instance(mContext).getAppstoDisable();
		// With no list in the config, nothing is enabled or disabled.
		if (apps == null) {
			return;
		}
		for (DisableAppInfo app : apps) {
			final String pkg = app.getName();
			// Entries without a package name are skipped.
			if (pkg == null) {
				continue;
			}
			Log.d(LOG_TAG, String.format("%s - disable: %s, override: %s", pkg, disable, app.allowedToOverride()));
			// Override entries pass !disable as the enabled state, so the same loop also
			// re-enables them. Other entries switch between the policy disable and enable calls.
			if (app.allowedToOverride()) {
				EdmPolicyUtils.setApplicationEnabledSetting(mContext, pkg, !disable);
			} else if (disable) {
				EdmPolicyUtils.disableApp(mContext, pkg);
			} else {
				EdmPolicyUtils.enableApp(mContext, pkg);
			}
		}
	}
}
