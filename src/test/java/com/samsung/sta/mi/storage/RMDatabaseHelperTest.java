package com.samsung.sta.mi.storage;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RMDatabaseHelperTest {
	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// the app's start has made its database already: each test starts without one
		RMDatabaseHelper.reset(context);
		// reset comes first so the helper no longer holds the file when it is deleted, and the
		// next getInstance creates a new one.
		context.deleteDatabase(RMDatabaseHelper.DATABASE_NAME);
	}

	@After
	public void tearDown() {
		// Resetting again keeps this test's open database from reaching later tests.
		RMDatabaseHelper.reset(context);
	}

	private static List<String> columns(SQLiteDatabase db, String table) {
		List<String> names = new ArrayList<String>();
		Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null);
		while (c.moveToNext())
			names.add(c.getString(1));
		c.close();
		return names;
	}

	@Test
	public void newDatabaseHasEveryTableWithItsColumnsInOrder() {
		SQLiteDatabase db = RMDatabaseHelper.getInstance(context).getReadableDatabase();
		assertEquals(Arrays.asList("name", "value"), columns(db, "settings"));
		assertEquals(Arrays.asList("content_id", "app_id", "content_name", "version", "destination_path", "md5hash"), columns(db, "retailcontent"));
		assertEquals(Arrays.asList("content_id", "app_id", "package_name", "version_code", "signature", "md5hash"), columns(db, "retailapks"));
		assertEquals(Arrays.asList("content_id", "destination_paths"), columns(db, "zipcontent"));
		assertEquals(Arrays.asList("ssid", "success", "failure", "failCounter", "serverfailure", "lastsuccess", "lastfailure"), columns(db, "connection_analytics_summary"));
		assertEquals(Arrays.asList("conn_id", "ssid", "errorCode", "errorMsg", "errorTime", "operationType", "operationCode", "operationInfo", "counter"), columns(db, "connection_analytics_details"));
		assertEquals(Arrays.asList("package_name", "flags"), columns(db, "appinfo_store"));
		assertEquals(Arrays.asList("account_id", "account_type", "account_name", "account_flags"), columns(db, "accounts_protection"));
		assertEquals(Arrays.asList("_id", "_data", "_mimetype", "_starttime", "_endtime"), columns(db, "sessions"));

		// the key columns are primary keys: a second row with the same name is refused
		db.execSQL("INSERT INTO settings (name, value) VALUES ('a', '1')");
		// SQLiteDatabase.insert returns -1 when the insert fails, here because the name 'a' is
		// already taken.
		assertEquals(-1, db.insert("settings", null, cv("a", "2")));
	}

	private static ContentValues cv(String name, String value) {
		ContentValues cv = new ContentValues();
		cv.put("name", name);
		cv.put("value", value);
		return cv;
	}

	@Test
	public void upgradeAddsMissingColumnsAndTablesAndKeepsRows() {
		File file = context.getDatabasePath(RMDatabaseHelper.DATABASE_NAME);
		file.getParentFile().mkdirs();
		// Builds a file as an older version would have left it: appinfo_store without its flags
		// column, one row, and no settings table.
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
		old.execSQL("CREATE TABLE appinfo_store (package_name TEXT, PRIMARY KEY (package_name))");
		old.execSQL("INSERT INTO appinfo_store (package_name) VALUES ('com.example.demo')");
		// A stored version one below DATABASE_VERSION makes the helper run its upgrade when it
		// opens the file, instead of creating the database.
		old.setVersion(RMDatabaseHelper.DATABASE_VERSION - 1);
		old.close();

		SQLiteDatabase db = RMDatabaseHelper.getInstance(context).getReadableDatabase();
		// The missing flags column is added after package_name, and the existing row is kept.
		assertEquals(Arrays.asList("package_name", "flags"), columns(db, "appinfo_store"));
		Cursor c = db.rawQuery("SELECT package_name FROM appinfo_store", null);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals("com.example.demo", c.getString(0));
		c.close();
		// The settings table, absent in the old file, is created by the upgrade.
		assertEquals(Arrays.asList("name", "value"), columns(db, "settings"));
	}
}
