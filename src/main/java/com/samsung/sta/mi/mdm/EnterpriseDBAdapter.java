package com.samsung.sta.mi.mdm;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * Direct access to the database of the device's enterprise service, for the records its API
 * cannot remove (this app's admin row, account black-list rows). checkDataBase tells whether the
 * device has it; openDataBase must succeed before the record calls.
 */
public class EnterpriseDBAdapter {

	private static final String DB_PATH = "/data/system/enterprise.db";

	private static EnterpriseDBAdapter gObj = null;

	private SQLiteDatabase mDb = null;

	private EnterpriseDBAdapter() {
	}

	public static synchronized EnterpriseDBAdapter getDBAdapterInstance(Context context) {
		if (gObj == null) {
			gObj = new EnterpriseDBAdapter();
		}
		return gObj;
	}

	public boolean checkDataBase() {
		// Requires write access, not just presence, because the record calls open the database
		// read-write.
		return new File(DB_PATH).canWrite();
	}

	public synchronized void openDataBase() throws SQLException {
		// Opens on first use or after the handle was closed; otherwise the open handle is reused.
		if (mDb == null || !mDb.isOpen()) {
			mDb = SQLiteDatabase.openDatabase(DB_PATH, null, SQLiteDatabase.OPEN_READWRITE);
		}
	}

	/**
	 * Returns the number of rows deleted.
	 */
	public synchronized int deleteRecordInDB(String table, String whereClause, String[] whereArgs) {
		// mDb is null before openDataBase succeeds and after close; these calls need it open.
		return mDb.delete(table, whereClause, whereArgs);
	}

	/**
	 * Returns the new row id, or -1 when the insert failed.
	 */
	public synchronized long insertRecordsInDB(String table, String nullColumnHack, ContentValues values) {
		return mDb.insert(table, nullColumnHack, values);
	}

	public synchronized void close() {
		if (mDb != null) {
			mDb.close();
			// Cleared so the next openDataBase opens a new handle.
			mDb = null;
		}
	}
}
