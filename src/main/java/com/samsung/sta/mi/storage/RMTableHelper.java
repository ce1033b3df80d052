package com.samsung.sta.mi.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

/**
 * Base of a store over one table whose rows are read as a whole, without a cache (unlike
 * RMBaseSettings).
 */
public abstract class RMTableHelper<T>
{
	protected final Context mAppContext;
	protected RMDatabaseHelper mDBHelper = null;
	protected final String mTablename;
	protected final String mPrimaryCol;
	protected int IDX_ID;

	protected RMTableHelper(Context context, String tablename, String primaryCol)
	{
		// The application context is kept instead of the caller's, so a long-lived helper never
		// holds on to an activity.
		mAppContext = context.getApplicationContext();
		mTablename = tablename;
		mPrimaryCol = primaryCol;
		mDBHelper = RMDatabaseHelper.getInstance(mAppContext);
	}

	protected abstract ContentValues getContentValues(T data);

	protected abstract String getPrimaryKey(Cursor cursor);

	protected abstract void initColIndex(Cursor cursor);

	/**
	 * Reads every row of a cursor that sits on its first row and holds at least one.
	 */
	protected abstract T[] readAllRecords(Cursor cursor);

	protected abstract T readRecord(Cursor cursor);

	/**
	 * Every record of the table, or null when the table is empty.
	 */
	public synchronized T[] getAllRecords()
	{
		Cursor cursor = mDBHelper.select(mTablename, (String) null, null, (String[]) null);
		if (cursor == null)
			return null;
		try
		{
			// Column indexes are looked up once here, before any row is read, so readRecord can
			// use them for every row.
			initColIndex(cursor);
			cursor.moveToFirst();
			return readAllRecords(cursor);
		} finally
		{
			// Closed even when reading throws, so the records returned must not depend on the
			// cursor staying open.
			cursor.close();
		}
	}
}
