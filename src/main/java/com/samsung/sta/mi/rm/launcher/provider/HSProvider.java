/*
 * Lets subclasses read and write one table of another launcher package's content provider. The
 * constructor looks up the package's provider authority and builds two URIs for the table, which
 * differ only in the notify query parameter. The cursor readers and ContentValues writers accept a
 * column index of -1 and skip that column instead of failing. reset wipes the package's app data
 * unless StaUtils.getTopPackage reports that package, and resetProvider deletes every row through
 * the notifying URI.
 */
package com.samsung.sta.mi.rm.launcher.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.sta.mi.rm.launcher.helper.LauncherHelper;
import com.samsung.sta.mi.rm.utils.Log;
import com.samsung.sta.mi.rm.utils.StaUtils;
import com.samsung.sta.mi.utils.EdmPolicyUtils;

public abstract class HSProvider extends Constants{
	
	private static final String LOG_TAG = HSProvider.class.getSimpleName();

	protected final Context mContext;
	protected final String mPackageName;
	protected String mAuthority;
	protected Uri mContentUri;
	protected Uri mContentUriNoNotification;
	
	/**
	 * Subclasses pass the table name, and initialize runs here, so the authority and both URIs are
	 * set before any subclass constructor body runs.
	 */
	HSProvider(Context context, String packageName, String table){
		mContext = context;
		mPackageName = packageName;
		initialize(table);
	}
	
	private void initialize(String table) {
		// When no authority is found, both URIs stay null and resetProvider then returns without
		// deleting anything.
		mAuthority = LauncherHelper.getPackageProviders(mContext, mPackageName);
		if (mAuthority != null) {
			mContentUri = Uri.parse(String.format("content://%s/%s?notify=%s", mAuthority, table, String.valueOf(true)));
			mContentUriNoNotification = Uri.parse(String.format("content://%s/%s?notify=%s", mAuthority, table, String.valueOf(false)));
		}
		Log.i(LOG_TAG, "Authority: " + mAuthority + "\t Uri: " + mContentUri);
	}
	
	/**
	 * A negative index, as Cursor.getColumnIndex returns for an absent column, gives null instead
	 * of an exception.
	 */
	protected byte[] getBlob(Cursor cursor, int colIdx){
		if (colIdx <= -1)
			return null;
		return cursor.getBlob(colIdx);
	}
	
	/**
	 * An absent column reads as 0, so a caller cannot tell it apart from a stored zero.
	 */
	protected int getInt(Cursor cursor, int colIdx){
		if (colIdx <= -1)
			return 0;
		return cursor.getInt(colIdx);
	}
	
	protected String getString(Cursor cursor, int colIdx){
		if (colIdx <= -1)
			return null;
		return cursor.getString(colIdx);
	}
	
	/**
	 * Returns false without wiping when the package is the one StaUtils.getTopPackage reports, and
	 * true once the wipe has been requested.
	 */
	public boolean reset(){
		if (mPackageName.equals(StaUtils.getTopPackage(mContext)))
			return false;
		EdmPolicyUtils.wipeApplicationData(mContext, mPackageName);
		return true;
	}

	public void resetProvider(){
	    Log.v(LOG_TAG, "resetProvider()");
	    if(mContentUri == null)
	    	return;
	    final ContentResolver cr = mContext.getContentResolver();
		try{
			// A null selection deletes every row of the table; any exception is logged and
			// swallowed, so a failing provider does not stop the caller.
			cr.delete(mContentUri, null, null);
		}catch(RuntimeException e){
			Log.e(LOG_TAG, "RuntimeException: " + e.getMessage());
		}catch(Exception e){
			Log.e(LOG_TAG, "Exception: " + e.getMessage());
		}
	}
	
	/**
	 * The index is the column's position in the source cursor, and -1 leaves the key out so absent
	 * columns are not written.
	 */
	protected void setContentValues(ContentValues values, int index, String key, int item){
		if (index != -1){
			values.put(key, item);
		}
	}
	
	protected void setContentValues(ContentValues values, int index, String key, String item){
		if (index != -1){
			values.put(key, item);
		}
	}
	
	/**
	 * Unlike the String overload, which puts a null value, a null blob is also left out.
	 */
	protected void setContentValues(ContentValues values, int index, String key, byte[] item){
		if (index != -1 && item != null){
			values.put(key, item);
		}
	}
	
}
