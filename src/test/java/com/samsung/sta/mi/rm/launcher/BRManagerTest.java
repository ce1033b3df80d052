/*
 * Tests home-screen restore and launcher handling against a table-backed content provider
 * registered under the launcher's authority. Before each test the involved singletons are cleared
 * and the policy recorder installed. A favorites table is created, a launchable demo package
 * installed and shortcut placement enabled. A layout JSON with one "retaildemo" item at cell (1,
 * 2) is written. The tests check that a restore request is sent once until the launcher answers,
 * after which the shortcut is written to favorites. They also check that page info shows the cells
 * an item covers, and that two launcher resets leave exactly one preferred home activity.
 */
package com.samsung.sta.mi.rm.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.samsung.sta.mi.config.ConfigSettings;
import com.samsung.sta.mi.proxy.PackageManagerProxy;
import com.samsung.sta.mi.rm.launcher.model.Constants;
import com.samsung.sta.mi.rm.launcher.provider.TWFavProvider;
import com.samsung.sta.mi.rm.manager.HomeScreenRestoreManager;
import com.samsung.sta.mi.rm.testing.Packages;
import com.samsung.sta.mi.rm.testing.PolicyRecorder;
import com.samsung.sta.mi.rm.testing.TableProvider;
import com.samsung.sta.mi.storage.RMSettings;
import com.samsung.sta.mi.utils.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BRManagerTest {
	private static final String LAUNCHER = "com.sec.android.app.launcher";

	private Context ctx;
	private TableProvider launcher;

	@Before
	public void setUp() throws Exception {
		ctx = RuntimeEnvironment.getApplication();
		// These static fields are cleared before each test, because singletons and the
		// pending-restore flag from an earlier test would otherwise carry over its context and
		// state.
		PolicyRecorder.clearStatics(BRManager.class, "gBRManager", "restoreRequested");
		PolicyRecorder.clearStatics(TWFavProvider.class, "gFavProvider");
		PolicyRecorder.clearStatics(HomeScreenRestoreManager.class, "gObj");
		PolicyRecorder.clearStatics(ConfigSettings.class, "gObj");
		PolicyRecorder.clearStatics(PackageManagerProxy.class, "gObj");
		PolicyRecorder.install();
		// The returned handle is what the tests later use to read the favorites rows the code
		// under test writes.
		launcher = TableProvider.register(ctx, "com.sec.android.app.launcher.providers.LauncherProvider", LAUNCHER);
		launcher.table("favorites", "itemType", "container", "screen", "cellX", "cellY", "spanX", "spanY", "title",
				"intent", "appWidgetId");
		Packages.installLaunchable(ctx, "com.example.demo", "com.example.demo.Demo");
		ConfigSettings.instance(ctx).setRetailDemoPackageName("com.example.demo");
		RMSettings.getInstance(ctx).setSetting("use_set_shortcuts_on_homescreen", true);
		// The layout file goes where HomeScreenRestoreManager.getFilePath puts "launcher.json" for
		// this context; its folders may not exist yet, hence mkdirs.
		final File json = new File(HomeScreenRestoreManager.getFilePath(ctx, "launcher.json"));
		json.getParentFile().mkdirs();
		// The item names "retaildemo" rather than a package; the test later expects its intent to
		// point at com.example.demo/.Demo, the package set as the retail demo above.
		FileUtils.writeFile(json, "{\"hsInfo\":[{\"screenIdx\":0,\"hsItems\":[{\"appPkgName\":\"retaildemo\","
				+ "\"cellX\":1,\"cellY\":2}]}]}");
	}

	/**
	 * Picks out, in the order sent, only the restore-layout requests among all broadcasts this
	 * application has recorded.
	 */
	private List<Intent> restoreRequests() {
		final List<Intent> requests = new ArrayList<Intent>();
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if ("com.sec.android.intent.action.REQUEST_RESTORE_HOMELAYOUT".equals(intent.getAction())) {
				requests.add(intent);
			}
		}
		return requests;
	}

	@Test
	public void restoreIsHeldUntilTheLauncherAnswersThenShortcutsAreWritten() throws Exception {
		HomeScreenRestoreManager.getInstance(ctx).initManager();
		// The BRManager instance is created before the restore, so it exists when the launcher's
		// response is broadcast.
		BRManager.getInstance(ctx);

		BRManager.restoreDefaultHS(ctx, "/sdcard/.br/hs/default");
		// A second restore while the first still waits for its response must not send another
		// request.
		BRManager.restoreDefaultHS(ctx, "/sdcard/.br/hs/default");

		final List<Intent> requests = restoreRequests();
		assertEquals(1, requests.size());
		final Intent request = requests.get(0);
		assertEquals(LAUNCHER, request.getPackage());
		assertEquals("/sdcard/.br/hs/default", request.getStringExtra("SAVE_PATH"));
		assertEquals("DEFAULT_LAYOUT_SOURCE", request.getStringExtra("SOURCE"));
		assertEquals("SEA", request.getStringExtra("SESSION_KEY"));

		// The launcher's response; the main looper is drained so receivers run before the table is
		// read.
		ctx.sendBroadcast(new Intent(HSConstants.RESPONSE_RESTORE_HOMESCREEN));
		shadowOf(android.os.Looper.getMainLooper()).idle();

		// One row is written, with cellX and cellY taken from the JSON; they compare as strings
		// because the table keeps values as bound.
		final List<ContentValues> rows = launcher.rows("favorites");
		assertEquals(1, rows.size());
		assertEquals("1", rows.get(0).getAsString("cellX"));
		assertEquals("2", rows.get(0).getAsString("cellY"));
		assertTrue(rows.get(0).getAsString("intent").contains("com.example.demo/.Demo"));

		// With the response handled the restore is no longer pending, so a new restore sends a
		// second request.
		BRManager.restoreDefaultHS(ctx, "/sdcard/.br/hs/default");
		assertEquals(2, restoreRequests().size());
	}

	@Test
	public void pageInfoShowsWhereThePageItemsSit() {
		// the stand-in's columns are untyped, so values are stored as the launcher's queries bind them
		final ContentValues item = new ContentValues();
		item.put("itemType", "0");
		item.put("container", String.valueOf(Constants.CONTAINER_DESKTOP));
		item.put("screen", "0");
		item.put("cellX", "1");
		item.put("cellY", "2");
		item.put("spanX", "2");
		item.put("spanY", "1");
		// Inserted through the resolver at the launcher's favorites URI, so the row gets the id
		// that getPageInfo will show.
		final long id = ContentUris.parseId(ctx.getContentResolver().insert(
				Uri.parse("content://com.sec.android.app.launcher.providers.LauncherProvider/favorites"), item));

		final String[] rows = TWFavProvider.getInstance(ctx).getPageInfo(0).split("\n");

		assertEquals("0 0 0 0 0 ", rows[1]);
		assertEquals("0 " + id + " " + id + " 0 0 ", rows[3]);
	}

	/**
	 * The platform's replacePreferredActivity: the preferred activities of the same filter make way
	 * for the new one (Robolectric's shadow only adds it).
	 */
	@Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
	public static class ReplacingPackageManager extends ShadowApplicationPackageManager {
		@Implementation
		@Override
		protected void replacePreferredActivity(IntentFilter filter, int match, ComponentName[] set, ComponentName activity) {
			// Robolectric's static map of preferred activities, read by reflection; each component
			// maps to its list of filters.
			final Map<ComponentName, List<IntentFilter>> preferred = ReflectionHelpers.getStaticField(
					ShadowPackageManager.class, "preferredActivities");
			for (List<IntentFilter> filters : preferred.values()) {
				// Filters count as the same when their actions and categories match in order;
				// data, schemes and priority are not compared.
				filters.removeIf(f -> keys(f).equals(keys(filter)));
			}
			// The new entry is then added through the shadow, so after repeated replacements with
			// one filter only the last remains.
			addPreferredActivity(filter, match, set, activity);
		}

		/**
		 * Actions first, then categories, each in declaration order, so the same entries in
		 * another order do not match.
		 */
		private static List<String> keys(IntentFilter filter) {
			final List<String> keys = new ArrayList<String>();
			for (int i = 0; i < filter.countActions(); i++) {
				keys.add(filter.getAction(i));
			}
			for (int i = 0; i < filter.countCategories(); i++) {
				keys.add(filter.getCategory(i));
			}
			return keys;
		}
	}

	/**
	 * Registers the component as a resolver for MAIN with HOME, so the package manager lists it
	 * among the home activities.
	 */
	private void installHome(ComponentName component) {
		final ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = component.getPackageName();
		info.activityInfo.name = component.getClassName();
		shadowOf(ctx.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), info);
	}

	@Test
	@Config(shadows = ReplacingPackageManager.class)
	public void launcherResetReplacesThePreferredHomeEntry() {
		final ComponentName home = new ComponentName(LAUNCHER, "com.sec.android.app.launcher.activities.LauncherActivity");
		installHome(home);
		// A second home activity, so there is more than one to choose from.
		installHome(new ComponentName("com.example.home", "com.example.home.Home"));

		BRManager.resetDefaultLauncher(ctx);
		// Called twice; with the replacing shadow the second entry takes the place of the first
		// instead of adding a duplicate.
		BRManager.resetDefaultLauncher(ctx);

		final List<ComponentName> preferred = new ArrayList<ComponentName>();
		ctx.getPackageManager().getPreferredActivities(new ArrayList<IntentFilter>(), preferred, null);
		// Exactly one preferred component is left, the launcher's.
		assertEquals(Arrays.asList(home), preferred);
	}
}
