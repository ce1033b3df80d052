package com.samsung.sta.mi.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Helpers over the app's stored records.
 */
public class StorageUtils {

	/**
	 * Returns the number of rows under the given content URI, 0 when it cannot be queried.
	 */
	public static int getSessionRecords(Context context, Uri uri) {
		// Only _id is requested, since the count is all that is used.
		Cursor cursor = context.getContentResolver().query(uri, new String[] { "_id" }, null, null, null);
		if (cursor == null) {
			return 0;
		}
		int count = cursor.getCount();
		cursor.close();
		return count;
	}
}
