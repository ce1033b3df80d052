/*
 * Persists one ConnSummary per ssid through RMBaseSettings, with the ssid column as key.
 * getContentValues maps a summary's fields to columns for writing, initColIndex caches each
 * column's position in a cursor, and readRecord rebuilds a summary from the current row using
 * those cached positions. A single shared instance is created lazily.
 */
package com.samsung.sta.mi.storage.connection;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.samsung.sta.mi.AppBase;
import com.samsung.sta.mi.storage.RMBaseSettings;

public class ConnSummaryStore extends RMBaseSettings<ConnSummary> implements ConnectionStorageDefs
{
	public int IDX_CONN_SSID;
	public int IDX_NUM_OF_SUCCESS;
	public int IDX_NUM_OF_FAILURE;
    public int IDX_FAILURE_SINCE_LAST_SUCCESS;
	public int IDX_NUM_OF_SERVER_FAILURE;
	public int IDX_LAST_SUCCESS_TIME;
	public int IDX_LAST_FAILURE_TIME;

	/**
	 * Shared instance, created on the first getInstance call; both getInstance methods are
	 * synchronized, so only one is built.
	 */
	private static ConnSummaryStore gObj = null;

	public static synchronized ConnSummaryStore getInstance()
	{
		return getInstance(AppBase.getAppContext());
	}
	
	public static synchronized ConnSummaryStore getInstance(Context context)
	{
		// Only the context from the first call is used; later calls return the existing instance
		// whatever context they pass.
		if(gObj == null)
		{
			gObj = new ConnSummaryStore(context);
		}
		
		return gObj;
	}
	
	private ConnSummaryStore(Context context)
	{
		super(context, CONN_SUMMARY_TABLE, CONN_SSID);
	}
	
	@Override
	protected ContentValues getContentValues(ConnSummary data)
	{
		ContentValues values = new ContentValues();
		values.put(CONN_SSID, data.ssid);
		values.put(NUM_OF_SUCCESS, data.numOfSuccess);
		values.put(NUM_OF_FAILURE, data.numOfFailure);
        values.put(FAILURE_SINCE_LAST_SUCCESS, data.failCounter);
		values.put(NUM_OF_SERVER_FAILURE, data.numOfServerFailure);
		values.put(LAST_SUCCESS_TIME, data.lastSuccessTime);
		values.put(LAST_FAILURE_TIME, data.lastFailureTime);
		return values;
	}

	@Override
	protected void initColIndex(Cursor cursor)
	{
        // IDX_ID, used by the base, points at the ssid column because ssid is the key passed to
        // the base constructor.
        IDX_ID = IDX_CONN_SSID = cursor.getColumnIndex(CONN_SSID);
		IDX_NUM_OF_SUCCESS = cursor.getColumnIndex(NUM_OF_SUCCESS);
		IDX_NUM_OF_FAILURE = cursor.getColumnIndex(NUM_OF_FAILURE);
        IDX_FAILURE_SINCE_LAST_SUCCESS = cursor.getColumnIndex(FAILURE_SINCE_LAST_SUCCESS);
		IDX_NUM_OF_SERVER_FAILURE = cursor.getColumnIndex(NUM_OF_SERVER_FAILURE);
		IDX_LAST_SUCCESS_TIME = cursor.getColumnIndex(LAST_SUCCESS_TIME);
		IDX_LAST_FAILURE_TIME = cursor.getColumnIndex(LAST_FAILURE_TIME);
	}

	@Override
	protected ConnSummary readRecord(Cursor cursor)
	{
		// The IDX_ fields are only set by initColIndex, so it must have run on this cursor's
		// columns before rows are read.
		ConnSummary result = new ConnSummary(cursor.getString(IDX_CONN_SSID));
		result.numOfSuccess = cursor.getInt(IDX_NUM_OF_SUCCESS);
		result.numOfFailure = cursor.getInt(IDX_NUM_OF_FAILURE);
        result.failCounter = cursor.getInt(IDX_FAILURE_SINCE_LAST_SUCCESS);
		result.numOfServerFailure = cursor.getInt(IDX_NUM_OF_SERVER_FAILURE);
		result.lastSuccessTime = cursor.getString(IDX_LAST_SUCCESS_TIME);
		result.lastFailureTime = cursor.getString(IDX_LAST_FAILURE_TIME);
		
		return result;
	}	
}
