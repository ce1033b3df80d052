/*
 * Installs one app that is not a system app and checks that tapping it on the force-stop screen
 * adds it to the device's prevent-force-stop list. installStoreApp and tapRow are package-visible,
 * and ConfigureDemoappActivityTest uses them as well.
 */
package com.samsung.sta.mi.rm.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;

import com.samsung.sta.mi.retailagent.library.R;
import com.samsung.sta.mi.utils.EdmPolicyUtils;
import com.samsung.sta.retailagent.lite.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreventForcestopActivityTest {

	/**
	 * The package name that the helpers install and that both tests check for.
	 */
	static final String STORE_APP = "com.example.store.demo";

	/** A store app (not a system app) on the device. */
	static void installStoreApp(Application app) {
		// Only the package and app names are set, so the ApplicationInfo flags stay 0 and the app
		// is not marked as a system app.
		PackageInfo info = new PackageInfo();
		info.packageName = STORE_APP;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = STORE_APP;
		info.applicationInfo.name = "Store demo";
		// Registered through the shadow package manager, so the screen's package query finds it.
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	/** Taps the name of the row's app; the list gives that view the row's position as its id. */
	static void tapRow(ListView list, int position) {
		// A new row view is built with a null convertView. Its click handling comes from the
		// adapter, so tapping it reaches the screen.
		View row = list.getAdapter().getView(position, null, list);
		// A position with no matching view makes findViewById return null, and the click then
		// throws.
		row.findViewById(position).performClick();
	}

	@Test
	public void checkingAnAppBlocksItsForceStop() {
		Application app = RuntimeEnvironment.getApplication();
		AppHost.newDevice(app);
		installStoreApp(app);
		PreventForcestopActivity activity = Robolectric.buildActivity(PreventForcestopActivity.class).setup().get();

		// Row 0 is the single store app installed above.
		tapRow((ListView) activity.findViewById(R.id.list_checkeditems), 0);

		// The app appears among the device's prevent-force-stop store apps after one tap.
		assertTrue(EdmPolicyUtils.getPreventForcestopStoreApps(app).contains(STORE_APP));
	}
}
