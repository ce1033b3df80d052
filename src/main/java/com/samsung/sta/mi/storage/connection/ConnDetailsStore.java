package com.samsung.sta.mi.storage.connection;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.samsung.sta.mi.storage.RMTableHelper;

/**
 * Failure details table keyed by the generated conn_id, with duplicates folded into one row by a
 * counter.
 */
public class ConnDetailsStore extends RMTableHelper<ConnDetails> implements ConnectionStorageDefs
{
	public int IDX_CONN_ID;
	public int IDX_CONN_SSID;

	public int IDX_ERROR_CODE;
	public int IDX_ERROR_MSG;
	public int IDX_ERROR_TIME;
	public int IDX_OP_TYPE;
	public int IDX_OP_CODE;
	public int IDX_OP_DETAILS;
	public int IDX_COUNTER;
	
	// singleton creation.
	private static ConnDetailsStore gObj = null;
	
	public static synchronized ConnDetailsStore getInstance(Context context)
	{
		if(gObj == null)
		{
			gObj = new ConnDetailsStore(context);
		}
		return gObj;
	}

	private ConnDetailsStore(Context context)
	{
		super(context, CONN_DETAILS_TABLE, CONN_ID);
	}

	/**
	 * Adds the connection details object into database
	 * The details object is added if it is not present in the database.
	 * In case it is present in the database, it will update the existing record.
	 * The connection details record is differentiated by the ssid, error code, error msg
	 * and operation values.
	 * 
	 * It will also update the counter in the details record.
	 * 
	 * Execution of this method will overwrite the caller passed details objects' counter.
	 */
	public synchronized boolean addOrUpdateRecord(ConnDetails details)
	{
		// The stored counter is read first so that the write can store the old count plus one. For
		// example, a stored count of 3 becomes 4, and a record not found keeps its counter at 1.
		Cursor cursor = null;
		
		// The match leaves out the error time, so the same failure at a later time updates the
		// existing row instead of adding a new one.
		ContentValues whereVal = getContentWhereValues(details);
		
		String[] columns = new String[]{CONN_COUNTER};		
		try
		{
			// A failed lookup is swallowed, and the write then goes ahead with a counter of 1.
			cursor = mDBHelper.select(mTablename, columns, whereVal);
			if(cursor != null && !cursor.isClosed() && cursor.getCount() > 0)
			{
				// Only the first matching row is read, even if more than one row matches.
				// select already moved the cursor to that row; moving on would skip it.
				cursor.moveToFirst();
				details.counter = cursor.getInt(0);
				details.counter++;
			}
		}
		catch (Exception e)
		{
			//ignore.
		}
		finally
		{
			if(cursor != null)
				cursor.close();
		}
		
		ContentValues values = getContentValues(details);
		// The same where values decide whether the write updates an existing row or inserts a new
		// one.
		return mDBHelper.putValues(mTablename, values, whereVal);		
	}
	
	@Override
	protected ContentValues getContentValues(ConnDetails data)
	{
		ContentValues values = new ContentValues();
		values.put(CONN_SSID, data.ssid);
		values.put(CONN_ERROR_CODE, data.errorCode);
		values.put(CONN_ERROR_MSG, data.errorMsg);
		values.put(CONN_ERROR_TIME, data.errorTime);
		values.put(CONN_OP_TYPE, data.opType);
		values.put(CONN_OP_CODE, data.opCode);
		values.put(CONN_OP_DETAILS, data.opDetails);
		values.put(CONN_COUNTER, data.counter);
		return values;
	}
	
	/**
	 * Gets the content values data to perform where operation.
	 */
	protected ContentValues getContentWhereValues(ConnDetails data)
	{
		ContentValues values = new ContentValues();
		values.put(CONN_SSID, data.ssid);
		values.put(CONN_ERROR_CODE, data.errorCode);
		values.put(CONN_ERROR_MSG, data.errorMsg);
		values.put(CONN_OP_TYPE, data.opType);
		values.put(CONN_OP_CODE, data.opCode);
		// An absent detail matches only rows without details (IS NULL).
		values.put(CONN_OP_DETAILS, data.opDetails);
		return values;
	}

	@Override
	protected String getPrimaryKey(Cursor cursor)
	{
		return String.valueOf(cursor.getInt(IDX_CONN_ID));
	}

	@Override
	protected void initColIndex(Cursor cursor)
	{
        // IDX_ID is also set, so the base class can read the key column through it.
        IDX_ID = IDX_CONN_ID = cursor.getColumnIndex(CONN_ID);
		IDX_CONN_SSID = cursor.getColumnIndex(CONN_SSID);
		IDX_ERROR_CODE = cursor.getColumnIndex(CONN_ERROR_CODE);
		IDX_ERROR_MSG = cursor.getColumnIndex(CONN_ERROR_MSG);
		IDX_ERROR_TIME = cursor.getColumnIndex(CONN_ERROR_TIME);
		IDX_OP_TYPE = cursor.getColumnIndex(CONN_OP_TYPE);
		IDX_OP_CODE = cursor.getColumnIndex(CONN_OP_CODE);
		IDX_OP_DETAILS = cursor.getColumnIndex(CONN_OP_DETAILS);
		IDX_COUNTER = cursor.getColumnIndex(CONN_COUNTER);
	}

	@Override
	protected ConnDetails[] readAllRecords(Cursor cursor)
	{
		// The loop writes a record before testing for more rows. It therefore assumes the cursor
		// already sits on the first row and holds at least one row.
		ConnDetails data[] = new ConnDetails[cursor.getCount()];
		int i = 0;
		while (true)
		{
			data[i] = readRecord(cursor);
			i++;
			if(i >= data.length || !cursor.moveToNext())
				break;
		}
		return data;
	}

	@Override
	protected ConnDetails readRecord(Cursor cursor)
	{
		ConnDetails result = new ConnDetails(cursor.getInt(IDX_CONN_ID), cursor.getString(IDX_CONN_SSID));
		result.errorCode = cursor.getInt(IDX_ERROR_CODE);
		result.errorMsg = cursor.getString(IDX_ERROR_MSG);
		result.errorTime = cursor.getString(IDX_ERROR_TIME);
		result.opType = cursor.getString(IDX_OP_TYPE);
		result.opCode = cursor.getString(IDX_OP_CODE);
		result.opDetails = cursor.getString(IDX_OP_DETAILS);
		result.counter = cursor.getInt(IDX_COUNTER);
		return result;
	}
}
