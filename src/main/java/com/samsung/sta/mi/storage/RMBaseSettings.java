/*
 * Mirrors one database table of settings rows in an in-memory map keyed by setting name.
 * Subclasses define how a row becomes a T and how a T becomes column values. Construction reads
 * column indexes, then loads every row into the cache. Reads come only from the cache, while
 * setSetting and clearSetting write to the table first, then update the cache and notify
 * registered observers.
 */
package com.samsung.sta.mi.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.samsung.sta.mi.utils.Log;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class RMBaseSettings<T> {
	protected static final boolean SUPPORTS_CACHING = true;
	private static final String LOG_TAG = RMBaseSettings.class.getSimpleName();
	protected final Context mAppContext;
	protected RMDatabaseHelper mDBHelper = null;
	protected final String mTablename;
	protected final String mPrimaryCol;
	protected int IDX_ID;
	protected Map<String, T> mCache;
	protected Set<IRMSettingsObserver<T>> mObservers;

	protected RMBaseSettings(Context context, String tablename, String primaryCol) {
		mAppContext = context.getApplicationContext();
		mTablename = tablename;
		mPrimaryCol = primaryCol;
		mDBHelper = RMDatabaseHelper.getInstance(mAppContext);
		mCache = new HashMap<String, T>();
		mObservers = new HashSet<IRMSettingsObserver<T>>();
		// initColIndex and readRecord run from this constructor, before a subclass's own field
		// initializers, so those overrides must not depend on subclass instance fields.
		initCols();
		initCache();
	}

	private void initCache() {
		Cursor cursor = null;
		mCache.clear();
		try {
			cursor = mDBHelper.select(mTablename, (String) null, null, (String[]) null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					if (Log.DEBUG)
						Log.d(LOG_TAG, "Load Settings - " + cursor.getString(0) + " = " + cursor.getString(1));
					// Column 0 is taken as the key, so the table's first column must hold the
					// setting name.
					mCache.put(cursor.getString(0), readRecord(cursor));
				}
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	private void initCols() {
		Cursor cursor = null;
		try {
			cursor = mDBHelper.select(mTablename, (String) null, null, (String[]) null);
			if (cursor != null) {
				initColIndex(cursor);
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	private void onSettingsUpdated(String key, T value, boolean deleted) {
		// Each observer's exception is logged and swallowed so later observers still get the
		// change.
		for (IRMSettingsObserver<T> observer : mObservers) {
			try {
				observer.onSettingsUpdated(key, value, deleted);
			} catch (Exception e) {
				Log.e(LOG_TAG, "Exception in observer handling", e);
			}
		}
	}

	protected void addIdToCV(String key, ContentValues cv) {
	}

	synchronized public boolean clearSetting(String key) {
		boolean result = false;
		int affected = 0;
		try {
			affected = mDBHelper.delete(mTablename, mPrimaryCol + "=?", new String[] { key });
			// The cached entry is dropped whether or not a row matched, and its old value,
			// possibly null, is what observers receive.
			T value = mCache.remove(key);
			if (affected > 0)
				onSettingsUpdated(key, value, true);
		} catch (Exception e) {
		}
		return affected > 0 ? true : result;
	}

	public Set<String> getAllKeys() {
		// Returns the map's live key view, so later cache changes show through it.
		return mCache.keySet();
	}

	public Collection<T> getAllValues() {
		return mCache.values();
	}

	protected abstract ContentValues getContentValues(T value);

	synchronized public T getSetting(String name) {
		T value = null;
		value = mCache.get(name);
		if (Log.DEBUG)
			Log.d(LOG_TAG, "Settings - " + name + " = " + value);
		return value;
	}

	synchronized public Set<String> getSettings() {
		return mCache.keySet();
	}

	synchronized public boolean hasSetting(String name) {
		return mCache.containsKey(name);
	}

	protected abstract void initColIndex(Cursor cursor);

	protected abstract T readRecord(Cursor cursor);

	public void registerObserver(IRMSettingsObserver<T> observer) {
		mObservers.add(observer);
	}

	synchronized public boolean setSetting(String name, T value) {
		boolean result = false;
		ContentValues cv = getContentValues(value);
		// addIdToCV does nothing here; subclasses may add the key to the values before the write.
		addIdToCV(name, cv);
		result = mDBHelper.putValues(mTablename, cv, mPrimaryCol + "=?", new String[] { name });
		if (result) {
			if (SUPPORTS_CACHING)
				mCache.put(name, value);
			// Cache and observers change only after putValues reports success, and observers run
			// while this object's lock is held.
			onSettingsUpdated(name, value, false);
		}
		return result;
	}

	public void unregisterObserver(IRMSettingsObserver<T> observer) {
		mObservers.remove(observer);
	}

	synchronized public void wipeAll() {
		mDBHelper.delete(mTablename, null, null);
		// Reloading from the table rebuilds the cache, but no observer is told about the wiped
		// keys.
		initCache();
	}
}
