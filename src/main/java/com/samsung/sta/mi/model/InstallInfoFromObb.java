/*
 * Collects the package name of each record held by ApkInfoStore into a new list, in the store's
 * iteration order. It returns an empty list when the store returns null and keeps any repeated
 * names.
 */
package com.samsung.sta.mi.model;

import android.content.Context;

import com.samsung.sta.mi.storage.content.ApkInfoStore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class InstallInfoFromObb
{
	private static final String	LOG_TAG				= InstallInfoFromObb.class.getSimpleName();

	public static List<String> getInstalledApps(Context context)
	{
		List<String> installed = new ArrayList<String>();
		Collection<com.samsung.sta.mi.storage.content.ApkInfo> allApps = ApkInfoStore.getInstance(context).getAllValues();
		if(allApps != null)
		{
			for (com.samsung.sta.mi.storage.content.ApkInfo apkInfo : allApps)
			{
				installed.add(apkInfo.pkgName);
			}
		}
		return installed;
	}
}
