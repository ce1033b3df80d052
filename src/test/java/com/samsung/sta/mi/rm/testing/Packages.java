/*
 * Registers fake packages with Robolectric's shadow package manager so the code under test finds
 * them installed. install adds a bare package that carries the system flag only when asked.
 * installLaunchable builds on it by adding one exported activity and answering launcher queries
 * with it. That launcher entry is registered twice, once for the package-scoped MAIN/LAUNCHER
 * intent and once for the unscoped one, so both kinds of lookup resolve to the same activity.
 */
package com.samsung.sta.mi.rm.testing;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;

import static org.robolectric.Shadows.shadowOf;

/**
 * Installs packages on Robolectric's package manager for tests.
 */
public class Packages {
	/**
	 * A non-system package gets flags of zero, so any flag check on it other than the system one
	 * also reads false.
	 */
	public static void install(Context context, String packageName, boolean system) {
		final PackageInfo pkg = new PackageInfo();
		pkg.packageName = packageName;
		pkg.applicationInfo = new ApplicationInfo();
		pkg.applicationInfo.packageName = packageName;
		pkg.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
		shadowOf(context.getPackageManager()).installPackage(pkg);
	}

	/** Installs the package with one launcher activity. */
	public static void installLaunchable(Context context, String packageName, String activity) {
		install(context, packageName, false);
		final ComponentName component = new ComponentName(packageName, activity);
		shadowOf(context.getPackageManager()).addOrUpdateActivity(activityInfo(component));
		final Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		final ResolveInfo info = new ResolveInfo();
		info.activityInfo = activityInfo(component);
		// new Intent(main) copies the intent before setPackage, so main itself stays unscoped for
		// the registration on the next line.
		shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(main).setPackage(packageName), info);
		shadowOf(context.getPackageManager()).addResolveInfoForIntent(main, info);
	}

	/**
	 * Builds a new ActivityInfo on each call, so the activity entry and the resolve entry are
	 * separate objects with the same package, class name and exported flag.
	 */
	private static ActivityInfo activityInfo(ComponentName component) {
		final ActivityInfo activity = new ActivityInfo();
		activity.packageName = component.getPackageName();
		activity.name = component.getClassName();
		activity.applicationInfo = new ApplicationInfo();
		activity.applicationInfo.packageName = component.getPackageName();
		activity.exported = true;
		return activity;
	}
}
