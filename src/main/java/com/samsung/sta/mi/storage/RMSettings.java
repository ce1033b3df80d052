/*
 * A single shared instance reads and writes rows through the RMBaseSettings base, with the name
 * column as the row key and the value column as the record. The overrides at the end tell the base
 * how to build a row and where the columns sit in a cursor. The static helpers take a Context and
 * go through getInstance(context). The typed setters turn booleans and numbers into their String
 * form before storing, and the typed getters parse that text back with a default.
 */
package com.samsung.sta.mi.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.samsung.sta.mi.AppBase;

/**
 * The app's key/value settings in the table "settings" (name, value). Every value is stored as
 * text; the typed getters convert it back.
 */
public class RMSettings extends RMBaseSettings<String> implements IRMSettings
{
	private static final String TABLE_NAME = "settings";
	private static final String COL_NAME = "name";
	private static final String COL_VALUE = "value";

	private static RMSettings gObj = null;

	/**
	 * Cursor position of the value column, set in initColIndex before readRecord uses it.
	 */
	protected int IDX_VALUE;

	public static synchronized RMSettings getInstance(Context context)
	{
		// Created once for the process; later calls ignore the context passed in.
		if (gObj == null)
		{
			gObj = new RMSettings(context);
		}
		return gObj;
	}

	public static RMSettings getInstance()
	{
		return getInstance(AppBase.getAppContext());
	}

	private RMSettings(Context context)
	{
		super(context, TABLE_NAME, COL_NAME);
	}

	public static boolean hasSetting(Context context, String name)
	{
		return getInstance(context).hasSetting(name);
	}

	public static boolean getSettingAsBoolean(Context context, String name)
	{
		return getInstance(context).getSettingAsBoolean(name);
	}

	public static String getSettings(Context context, String name)
	{
		return getInstance(context).getSetting(name);
	}

	public static boolean isDeactivating(Context context)
	{
		return getSettingAsBoolean(context, SETTING_DEACTIVATING);
	}

	public static boolean deactivate(Context context)
	{
		return getInstance(context).setSetting(SETTING_DEACTIVATING, true);
	}

	public static String getRegionCode(Context context)
	{
		return getInstance(context).getRegionCode();
	}

	public static String getChannelCode(Context context)
	{
		return getInstance(context).getChannelCode();
	}

	public static String getSubChannelCode(Context context)
	{
		return getInstance(context).getSubChannelCode();
	}

	/**
	 * The sub-channel setting holds the sub-channel's code, which is also its name.
	 */
	public static String getSubChannelName(Context context)
	{
		return getSubChannelCode(context);
	}

	public static String getStoreId(Context context)
	{
		return getSettings(context, SETTING_STORE_ID);
	}

	public static int getColorLevel(Context context)
	{
		return getInstance(context).getSettingAsInteger(SETTING_COLOR_LEVEL, 0);
	}

	public String getRegionCode()
	{
		return getSetting(SETTING_REGION_CODE);
	}

	public String getChannelCode()
	{
		return getSetting(SETTING_CHANNEL_CODE);
	}

	public String getSubChannelCode()
	{
		return getSetting(SETTING_SUBCHANNEL_CODE);
	}

	public boolean setChannel(String region, String channel)
	{
		// Uses & rather than &&, so the channel is written even when writing the region fails; the
		// result is true only when both writes succeed.
		return setSetting(SETTING_REGION_CODE, region) & setSetting(SETTING_CHANNEL_CODE, channel);
	}

	public boolean setSetting(String name, boolean value)
	{
		return setSetting(name, String.valueOf(value));
	}

	public boolean setSetting(String name, int value)
	{
		return setSetting(name, String.valueOf(value));
	}

	public boolean setSetting(String name, long value)
	{
		return setSetting(name, String.valueOf(value));
	}

	/**
	 * False when absent.
	 */
	public boolean getSettingAsBoolean(String name)
	{
		// Only the text "true", in any letter case, reads as true; "1" or "yes" read as false.
		return Boolean.parseBoolean(getSetting(name));
	}

	public int getSettingAsInteger(String name)
	{
		return getSettingAsInteger(name, 0);
	}

	/**
	 * The default when absent or not a number.
	 */
	public int getSettingAsInteger(String name, int defaultValue)
	{
		try
		{
			// Null or non-numeric text makes parseInt throw NumberFormatException, so "12abc"
			// gives the default while "42" gives 42.
			return Integer.parseInt(getSetting(name));
		} catch (NumberFormatException e)
		{
			return defaultValue;
		}
	}

	public long getSettingAsLong(String name)
	{
		return getSettingAsLong(name, 0);
	}

	public long getSettingAsLong(String name, long defaultValue)
	{
		try
		{
			// Values above the int range, such as "3000000000", parse here although
			// getSettingAsInteger would return its default for them.
			return Long.parseLong(getSetting(name));
		} catch (NumberFormatException e)
		{
			return defaultValue;
		}
	}

	@Override
	protected ContentValues getContentValues(String value)
	{
		ContentValues cv = new ContentValues();
		cv.put(COL_VALUE, value);
		return cv;
	}

	@Override
	protected void addIdToCV(String key, ContentValues cv)
	{
		// Puts the key into the name column; getContentValues carries only the value.
		cv.put(COL_NAME, key);
	}

	@Override
	protected void initColIndex(Cursor cursor)
	{
		// IDX_ID is the base's key index; here it points at the name column.
		IDX_ID = cursor.getColumnIndex(COL_NAME);
		IDX_VALUE = cursor.getColumnIndex(COL_VALUE);
	}

	@Override
	protected String readRecord(Cursor cursor)
	{
		return cursor.getString(IDX_VALUE);
	}
}
