/*
 * Runs demo backup and demo reset through five restore managers on a device prepared in setUp. The
 * device has a RetailModeConfig.xml listing one must-wipe app, settings that allow deleting apks
 * and media but not resetting the home screen, a fake media provider with image, video and audio
 * tables, one store app and one account. Every manager singleton is cleared first so each test
 * builds them on its own context, and a PolicyRecorder records the policy calls. The tests check
 * what backup records, that reset undoes app, media, account, setting, locale and sync changes
 * made after backup, and which gallery file reset deletes.
 */
package com.samsung.sta.mi.rm.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SyncAdapterType;
import android.provider.Settings;

import com.samsung.sta.mi.StaPath;
import com.samsung.sta.mi.config.Config;
import com.samsung.sta.mi.config.ConfigSettings;
import com.samsung.sta.mi.lang.LocaleManager;
import com.samsung.sta.mi.rm.accounts.DeviceAccount;
import com.samsung.sta.mi.rm.kids.KidsModeProvider;
import com.samsung.sta.mi.rm.launcher.BRManager;
import com.samsung.sta.mi.rm.launcher.HSManager;
import com.samsung.sta.mi.rm.launcher.provider.TWFavProvider;
import com.samsung.sta.mi.rm.testing.Packages;
import com.samsung.sta.mi.rm.testing.PolicyRecorder;
import com.samsung.sta.mi.rm.testing.TableProvider;
import com.samsung.sta.mi.storage.RMSettings;
import com.samsung.sta.mi.utils.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Demo backup and demo reset through the restore managers in StaService's order.
 */
@RunWith(RobolectricTestRunner.class)
public class DemoResetTest {
	/**
	 * Both the kept and the late accounts use this type, so getAccountsByType lists exactly the
	 * test's accounts.
	 */
	private static final String ACCOUNT_TYPE = "com.example.account";

	private Context ctx;
	private PolicyRecorder policy;
	private TableProvider media;
	private Locale savedLocale;
	private AccountManager accounts;

	@Before
	public void setUp() throws Exception {
		ctx = RuntimeEnvironment.getApplication();
		// The reset test changes the process default locale, so it is saved here and restored in
		// tearDown for the tests that follow.
		savedLocale = Locale.getDefault();
		PolicyRecorder.clearStatics(MediaRestoreManager.class, "gObj");
		PolicyRecorder.clearStatics(HomeScreenRestoreManager.class, "gObj");
		PolicyRecorder.clearStatics(SettingRestoreManager.class, "gObj");
		PolicyRecorder.clearStatics(KidsModeRestoreManager.class, "gObj");
		PolicyRecorder.clearStatics(KidsModeProvider.class, "gKidsModeProvider");
		PolicyRecorder.clearStatics(BRManager.class, "gBRManager");
		PolicyRecorder.clearStatics(HSManager.class, "gHSManager");
		PolicyRecorder.clearStatics(TWFavProvider.class, "gFavProvider");
		PolicyRecorder.clearStatics(LocaleManager.class, "gObj");
		PolicyRecorder.clearStatics(DeviceAccount.class, "gObj");
		PolicyRecorder.clearStatics(ConfigSettings.class, "gObj");
		policy = PolicyRecorder.install();

		final File config = new File(ctx.getFilesDir(), "sta/RetailModeConfig.xml");
		config.getParentFile().mkdirs();
		// Config.loadConfig reads this file, so it is written first. Its must-wipe list is where
		// the wipeApplicationData call checked in the reset test comes from.
		FileUtils.writeFile(config.getAbsolutePath(), "<retailMode><must-wipe-apps><string>com.example.mustwipe</string>"
				+ "</must-wipe-apps></retailMode>");
		Config.loadConfig(ctx);
		final RMSettings settings = RMSettings.getInstance(ctx);
		settings.setSetting("use_delete_apks", true);
		settings.setSetting("use_delete_media_files", true);
		settings.setSetting("use_reset_home_screen", false);
		// Robolectric answers null where a device lists its sync adapters (none here).
		ShadowContentResolver.setSyncAdapterTypes(new SyncAdapterType[0]);
		// Backup fills non-systemapps, as the first test checks. Clearing it and language_code
		// starts each test without values left by an earlier one.
		settings.clearSetting("non-systemapps");
		settings.clearSetting("language_code");

		// It is registered under the media authority, so the MediaStore insert in mediaFile
		// reaches this provider.
		media = TableProvider.register(ctx, "media", "com.android.providers.media");
		final String[] audio = { "_data", "title", "title_key", "is_ringtone", "is_notification", "is_alarm" };
		media.table("external_images_media", "_data").table("external_video_media", "_data")
				.table("external_audio_media", audio).table("internal_audio_media", audio);
		Packages.install(ctx, "com.example.store", false);
		accounts = AccountManager.get(ctx);
		// This account is added before any backup, so it is the one reset must keep.
		shadowOf(accounts).addAccount(new Account("kept@example.com", ACCOUNT_TYPE));
	}

	@After
	public void tearDown() {
		Locale.setDefault(savedLocale);
	}

	/** The list StaService builds when demo reset is built in. */
	private List<RestoreManager> managers() {
		return Arrays.asList(MediaRestoreManager.getInstance(ctx), new AppRestoreManager(ctx),
				HomeScreenRestoreManager.getInstance(ctx), SettingRestoreManager.getInstance(ctx),
				KidsModeRestoreManager.getInstance(ctx));
	}

	/** Runs one step on every manager; like StaService, a failing manager does not stop the others. */
	private void run(List<RestoreManager> managers, String step) {
		for (RestoreManager manager : managers) {
			try {
				// run is called once per step, so every manager is initialised before any of them
				// backs up or restores.
				if (step.equals("init")) manager.initManager();
				else if (step.equals("backup")) manager.onBackup();
				else manager.onRestore();
			} catch (Exception e) {
				// A failing manager is only printed and not rethrown, so a test fails only through
				// its own assertions.
				System.err.println(step + " failed in " + manager.getClass().getSimpleName() + ": " + e);
			}
		}
	}

	private File mediaFile(String path) throws Exception {
		// The file is made on disk and its path is inserted as a media row, so it exists both as a
		// file and as a media store entry.
		final File file = new File(StaPath.EXTERNAL_STORAGE, path);
		file.getParentFile().mkdirs();
		file.createNewFile();
		final ContentValues row = new ContentValues();
		row.put("_data", file.getAbsolutePath());
		ctx.getContentResolver().insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
		return file;
	}

	private void backup() {
		LocaleManager.getInstance(ctx).activate();
		final List<RestoreManager> managers = managers();
		run(managers, "init");
		run(managers, "backup");
	}

	@Test
	public void backupRecordsPreInstalledAppsAndAccounts() {
		backup();

		assertTrue(RMSettings.getInstance(ctx).getSetting("non-systemapps").contains("com.example.store"));
		assertTrue(ctx.getSharedPreferences("resetState", Context.MODE_PRIVATE).getStringSet("accounts", null)
				.contains("kept@example.com;" + ACCOUNT_TYPE));
	}

	@Test
	public void resetPutsTheDeviceBackToTheBackup() throws Exception {
		// The locale is read before backup. It is later switched to France, or to Germany if it is
		// already France, so it always differs and reset must bring it back.
		final Locale recorded = Locale.getDefault();
		// kept.jpg is created before backup, so it belongs to the backed-up state.
		final File kept = mediaFile("DCIM/kept.jpg");
		backup();

		// the demo is used: an app is installed, a photo taken, an account added, settings changed
		Packages.install(ctx, "com.example.late", false);
		final File late = mediaFile("DCIM/late.jpg");
		shadowOf(accounts).addAccount(new Account("late@example.com", ACCOUNT_TYPE));
		Settings.System.putInt(ctx.getContentResolver(), SettingRestoreManager.SMART_PAUSE, 0);
		ContentResolver.setMasterSyncAutomatically(false);
		Locale.setDefault(recorded.equals(Locale.FRANCE) ? Locale.GERMANY : Locale.FRANCE);
		// Calls made during backup are dropped, so the assertions below see only the calls made by
		// the reset.
		policy.calls.clear();

		final List<RestoreManager> managers = managers();
		run(managers, "init");
		run(managers, "restore");

		// com.example.late was installed after backup and is uninstalled, while com.example.store
		// was in the backup and stays.
		assertTrue(policy.calls.contains("uninstallApp:com.example.late"));
		assertFalse(policy.calls.contains("uninstallApp:com.example.store"));
		assertTrue(policy.calls.contains("wipeApplicationData:com.example.mustwipe"));
		// late.jpg was added after backup and is deleted, while kept.jpg existed at backup time
		// and stays.
		assertFalse(late.exists());
		assertTrue(kept.exists());
		final List<String> left = new ArrayList<String>();
		for (Account account : accounts.getAccountsByType(ACCOUNT_TYPE)) {
			left.add(account.name);
		}
		assertEquals(Arrays.asList("kept@example.com"), left);
		// Smart pause, set to 0 after backup, must be back at 1. The default of -1 makes a missing
		// setting fail.
		assertEquals(1, Settings.System.getInt(ctx.getContentResolver(), SettingRestoreManager.SMART_PAUSE, -1));
		assertEquals(recorded, Locale.getDefault());
		assertTrue(ContentResolver.getMasterSyncAutomatically());
	}

	@Test
	public void resetDeletesAStaleGalleryFileNotItsNamesakeAtTheStorageRoot() throws Exception {
		// Backup runs before either file exists, so the gallery file and its same-named file at
		// the storage root are both new to the reset.
		backup();
		final File stale = mediaFile("RetailGallery/stale.jpg");
		final File namesake = new File(StaPath.EXTERNAL_STORAGE, "stale.jpg");
		namesake.createNewFile();

		// The restore runs without a second init, on the cached manager instances and a new
		// AppRestoreManager.
		run(managers(), "restore");

		// Only the file under RetailGallery is deleted; the file of the same name at the storage
		// root stays.
		assertFalse(stale.exists());
		assertTrue(namesake.exists());
	}
}
