/*
 * Tests two paths into kids mode. The first registers a TableProvider under the kids-mode
 * provider's authority with four tables and writes kidsmode.json in the files folder. It then
 * checks that KidsModeRestoreManager.initManager turns userInfo, buddyInfo, parentControlInfo and
 * tutorialInfo into rows of user_info, character, setup_wizzard and tutorial. The second sets the
 * kids_home_mode system setting and checks that two exitKidsHome calls leave it off and broadcast
 * the change once. setUp clears both singletons so each test builds them on its own context.
 */
package com.samsung.sta.mi.rm.kids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.samsung.sta.mi.rm.manager.KidsModeRestoreManager;
import com.samsung.sta.mi.rm.testing.PolicyRecorder;
import com.samsung.sta.mi.rm.testing.TableProvider;
import com.samsung.sta.mi.utils.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KidsModeProviderTest {
	/**
	 * Action of the mode-change broadcast; modeChanges keeps only sent broadcasts with this
	 * action.
	 */
	private static final String ACTION_KIDS_MODE_CHANGE = "com.android.launcher.action.KIDS_HOME_MODE_CHANGE";

	private Context ctx;

	@Before
	public void setUp() throws Exception {
		ctx = RuntimeEnvironment.getApplication();
		PolicyRecorder.clearStatics(KidsModeProvider.class, "gKidsModeProvider");
		PolicyRecorder.clearStatics(KidsModeRestoreManager.class, "gObj");
	}

	@Test
	public void kidsmodeJsonWritesItsRowsToTheKidsModeProvider() throws Exception {
		final TableProvider kids = TableProvider.register(ctx, "com.sec.kidsplat.parentalcontrol.provider",
				"com.sec.kidsplat.parentalcontrol");
		// These are the column lists for the four tables the restore writes into, each set up
		// before the JSON is read.
		kids.table("user_info", "name", "photo", "birthdate", "playtimer", "playtimer_weekend", "back_button",
				"storage_location", "parallax_effect", "device_owner_name", "device_owner_birthday",
				"character_birthday", "user_creation_time", "profile_bg_color")
				.table("character", "kid_id", "torso_property", "shoes_property", "hat_property", "color_property")
				.table("setup_wizzard", "device_provision", "curr_active_profile_id")
				.table("tutorial", "kid_id", "is_enable_tutorial");
		final File json = new File(ctx.getFilesDir(), "kidsmode/kidsmode.json");
		json.getParentFile().mkdirs();
		// Keys and types change on the way in. tutorialInfo's kids_id 3 is read back as kid_id
		// "3", and playtimer 45 comes back as the text "45".
		FileUtils.writeFile(json, "{\"pinCode\":\"1234\",\"userInfo\":{\"_id\":3,\"name\":\"Sam\",\"playtimer\":45},"
				+ "\"buddyInfo\":{\"_id\":3,\"kids_id\":3,\"color_property\":\"red\"},"
				+ "\"parentControlInfo\":{\"_id\":0,\"curr_active_profile_id\":3},\"tutorialInfo\":{\"kids_id\":3}}");

		// initManager reads kidsmode.json from the files folder, so the file must exist before
		// this call.
		KidsModeRestoreManager.getInstance(ctx).initManager();

		final List<ContentValues> users = kids.rows("user_info");
		assertEquals(1, users.size());
		assertEquals("Sam", users.get(0).getAsString("name"));
		assertEquals("45", users.get(0).getAsString("playtimer"));
		assertEquals("red", kids.rows("character").get(0).getAsString("color_property"));
		assertEquals("3", kids.rows("setup_wizzard").get(0).getAsString("curr_active_profile_id"));
		assertEquals("3", kids.rows("tutorial").get(0).getAsString("kid_id"));
	}

	private List<Intent> modeChanges() {
		final List<Intent> changes = new ArrayList<Intent>();
		// The application shadow keeps every broadcast sent during the test, so each exitKidsHome
		// call that broadcast would show up here.
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (ACTION_KIDS_MODE_CHANGE.equals(intent.getAction())) {
				changes.add(intent);
			}
		}
		return changes;
	}

	@Test
	public void exitKidsHomeTurnsItOffOnceAndBroadcastsTheChange() {
		Settings.System.putInt(ctx.getContentResolver(), "kids_home_mode", 1);

		KidsModeProvider.exitKidsHome(ctx);
		// By the second call kids home is already off, so no second broadcast may be sent, as the
		// count of 1 below checks.
		KidsModeProvider.exitKidsHome(ctx);

		assertFalse(KidsModeProvider.isKidsHome(ctx));
		final List<Intent> changes = modeChanges();
		assertEquals(1, changes.size());
		// Default true makes a missing extra fail the check, so the extra must be present and
		// false.
		assertFalse(changes.get(0).getBooleanExtra("kidsmode", true));
		assertEquals("KidsHome", changes.get(0).getStringExtra("kidsmode_from"));
	}
}
