/*
 * Acts as a ContentProvider backed by an in-memory SQLite database. It is bound to an authority
 * through Robolectric, so ContentResolver calls on that authority reach it. A test calls register,
 * then table for each table it needs, then reads back through rows what the code under test wrote.
 * Every request maps its uri to a table by joining the path segments with underscores, after
 * dropping a trailing numeric id. That id becomes an extra _id condition, so query, update and
 * delete all share one mapping.
 */
package com.samsung.sta.mi.rm.testing;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test stand-in for another app's content provider (the launcher's favorites, the kids-mode
 * tables, the media store): each uri path is a table of an in-memory SQLite database, a trailing
 * number selects one row by _id.
 */
public class TableProvider extends ContentProvider {
	/**
	 * Opened in onCreate, which Robolectric runs during create(info) in register, so table and
	 * rows work on the returned instance.
	 */
	private SQLiteDatabase mDb;

	/**
	 * Installs the package as the owner of the authority and registers a provider for it.
	 */
	public static TableProvider register(Context context, String authority, String packageName) {
		// The provider and its package share one ApplicationInfo, which ties the authority to the
		// installed package.
		final ProviderInfo info = new ProviderInfo();
		info.authority = authority;
		info.packageName = packageName;
		info.name = TableProvider.class.getName();
		final PackageInfo pkg = new PackageInfo();
		pkg.packageName = packageName;
		pkg.applicationInfo = new ApplicationInfo();
		pkg.applicationInfo.packageName = packageName;
		info.applicationInfo = pkg.applicationInfo;
		pkg.providers = new ProviderInfo[] { info };
		shadowOf(context.getPackageManager()).installPackage(pkg);
		// Robolectric builds a new provider instance, runs onCreate on it and binds it to the
		// authority.
		return Robolectric.buildContentProvider(TableProvider.class).create(info).get();
	}

	/** Creates a table with an _id key and the given untyped columns. */
	public TableProvider table(String name, String... columns) {
		// Column names are joined unquoted and untyped. For example, table("favorites", "title",
		// "intent") runs CREATE TABLE favorites (_id INTEGER PRIMARY KEY, title, intent); with no
		// columns the comma is left out.
		mDb.execSQL("CREATE TABLE " + name + " (_id INTEGER PRIMARY KEY" + (columns.length > 0 ? ", " : "")
				+ TextUtils.join(", ", columns) + ")");
		return this;
	}

	/**
	 * Returns every row of the table, ordered by _id, with each value read back as a string.
	 */
	public List<ContentValues> rows(String table) {
		final List<ContentValues> rows = new ArrayList<ContentValues>();
		final Cursor c = mDb.query(table, null, null, null, null, null, "_id");
		while (c.moveToNext()) {
			final ContentValues row = new ContentValues();
			for (int i = 0; i < c.getColumnCount(); i++) {
				// getString turns numbers into text and leaves SQL NULL as null, so tests can
				// compare every value as a string.
				row.put(c.getColumnName(i), c.getString(i));
			}
			rows.add(row);
		}
		c.close();
		return rows;
	}

	@Override
	public boolean onCreate() {
		// Passing null to create opens a database held only in memory, so its tables exist only as
		// long as this provider instance does.
		mDb = SQLiteDatabase.create(null);
		return true;
	}

	private static String table(Uri uri) {
		final List<String> parts = new ArrayList<String>(uri.getPathSegments());
		if (!parts.isEmpty() && TextUtils.isDigitsOnly(parts.get(parts.size() - 1))) {
			parts.remove(parts.size() - 1);
		}
		return TextUtils.join("_", parts);
	}

	/**
	 * Examples: with a uri ending in 12, selection "title=?" becomes "(title=?) AND _id=12", and a
	 * null selection becomes "_id=12".
	 */
	private static String where(Uri uri, String selection) {
		final String last = uri.getLastPathSegment();
		if (last == null || !TextUtils.isDigitsOnly(last)) {
			return selection;
		}
		// Parsing and re-printing the id drops leading zeros, so "007" gives _id=7. A digit string
		// past the long range throws NumberFormatException.
		final String byId = "_id=" + Long.parseLong(last);
		return selection == null ? byId : "(" + selection + ") AND " + byId;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		return mDb.query(table(uri), projection, where(uri, selection), args, null, null, order);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		final long id = mDb.insert(table(uri), null, values);
		// SQLite returns -1 when the insert fails, and that gives null. Otherwise the result is
		// the request uri, with its query removed, plus the new row id.
		return id < 0 ? null : ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return mDb.delete(table(uri), where(uri, selection), args);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return mDb.update(table(uri), values, where(uri, selection), args);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
