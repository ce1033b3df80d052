/*
 * Robolectric tests of the reporting content provider, driven through the application's
 * ContentResolver. A session row is inserted and its file is written and read back through the row
 * URI. The row's data column points to that file, and deleting by id removes both the row and the
 * file. A second test checks that a URI whose path climbs out of the provider's files with ".."
 * gives no input stream. Each test starts from a fresh database store, reset in setUp.
 */
package com.samsung.sta.mi.reporting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.sta.mi.storage.RMDatabaseHelper;
import com.samsung.sta.mi.utils.DeviceUtils;
import com.samsung.sta.mi.utils.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class ReportingProviderTest {

	/**
	 * JUnit builds a new instance for each test method, so this resolver is fetched again for
	 * every test.
	 */
	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	/** The shared database helper of an earlier test still holds that test's store. */
	@Before
	public void setUp() {
		RMDatabaseHelper.reset(RuntimeEnvironment.getApplication());
	}

	@Test
	public void sessionRowKeepsItsFileUntilDeleted() throws Exception {
		ContentValues values = new ContentValues();
		values.put(ReportingProvider.KEY_STARTTIME, DeviceUtils.getCurrentLocalTime());
		values.put(ReportingProvider.KEY_ENDTIME, DeviceUtils.getCurrentLocalTime());
		// Both time columns are filled before the insert. The returned URI ends in the new row's
		// id, which the delete below uses as its bound.
		Uri row = resolver.insert(ReportingProvider.CONTENT_URI, values);
		try (OutputStream out = resolver.openOutputStream(row)) {
			out.write("{\"id\":7}".getBytes(StandardCharsets.UTF_8));
		}

		try (InputStream in = resolver.openInputStream(row)) {
			assertEquals("{\"id\":7}", FileUtils.convertStreamToString(in).trim());
		}
		File file;
		try (Cursor rows = resolver.query(ReportingProvider.CONTENT_URI, null, null, null, null)) {
			assertEquals(1, rows.getCount());
			rows.moveToFirst();
			file = new File(rows.getString(rows.getColumnIndexOrThrow(ReportingProvider.KEY_DATA)));
			assertTrue(file.exists());
		}

		// Only one row exists, so the selection KEY_ID <= the inserted id matches exactly that row
		// and the count must be 1. The provider must also remove the file found through KEY_DATA.
		assertEquals(1, resolver.delete(ReportingProvider.CONTENT_URI, ReportingProvider.KEY_ID + "<=?",
				new String[] { row.getLastPathSegment() }));
		assertFalse(file.exists());
		// The session record count read through ReportingUtils must fall to 0 once the row is
		// gone.
		assertEquals(0, com.samsung.sta.mi.utils.ReportingUtils.getSessionRecords(RuntimeEnvironment.getApplication()));
	}

	/** openFile gives no descriptor for it, and the resolver then gives no stream. */
	@Test
	public void fileOutsideTheAppIsRefused() throws Exception {
		assertNull(resolver.openInputStream(Uri.parse("content://" + ReportingProvider.AUTHORITY + "/files/../../../etc/hosts")));
	}
}
