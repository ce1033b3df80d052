/*
 * Builds text listings from the package manager: home-screen activities and content provider
 * authorities. It can also find the first authority belonging to a given package. Each listed
 * entry starts with a newline, so a non-empty result begins with one and no matches give an empty
 * string.
 */
package com.samsung.sta.mi.rm.launcher.helper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;

import java.util.List;

public class LauncherHelper {
	public static String getInstalledLaunchers(final Context context) {
		StringBuilder xmlBuilder = new StringBuilder();
		PackageManager pm = context.getPackageManager();
		Intent searchHome = new Intent();
		searchHome.setAction(Intent.ACTION_MAIN);
		searchHome.addCategory(Intent.CATEGORY_HOME);
		List<ResolveInfo> infos = pm.queryIntentActivities(searchHome, 64);
		for (ResolveInfo info : infos) {
			ActivityInfo activity = info.activityInfo;
			xmlBuilder.append("\nActivity " + activity.packageName + " / " + activity.name);
		}
		return xmlBuilder.toString();
	}

	public static String getInstalledProviders(final Context context) {
		StringBuilder xmlBuilder = new StringBuilder();
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> pkgs = pm.getInstalledPackages(PackageManager.GET_PROVIDERS);
		for (PackageInfo pkg : pkgs) {
			ProviderInfo[] providers = pkg.providers;
			// Packages that declare no providers have a null array and are skipped.
			if (providers == null)
				continue;
			for (ProviderInfo provider : providers) {
				xmlBuilder.append("\nAuthority " + provider.authority + " / " + provider.packageName);
			}
		}
		return xmlBuilder.toString();
	}

	/**
	 * Returns the authority of the first matching provider across installed packages, or null if
	 * none matches. packageName must not be null, because equals is called on it.
	 */
	public static String getPackageProviders(final Context context, final String packageName) {
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> pkgs = pm.getInstalledPackages(PackageManager.GET_PROVIDERS);
		for (PackageInfo pkg : pkgs) {
			ProviderInfo[] providers = pkg.providers;
			if (providers == null)
				continue;
			for (ProviderInfo provider : providers) {
				if (packageName.equals(provider.packageName))
					return provider.authority;
			}
		}
		return null;
	}
}
