/*
 * Persists ZipContents records, one row per content id, in the zip content table on top of
 * RMBaseSettings. The list of destination paths is kept as a single JSON text column:
 * getContentValues encodes the array with Gson and readRecord decodes it back into a String array.
 * One instance is shared and created on first request.
 */
package com.samsung.sta.mi.storage.content;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.samsung.sta.mi.AppBase;
import com.samsung.sta.mi.storage.RMBaseSettings;

public class ZipContentStore extends RMBaseSettings<ZipContents>
    implements ContentStorageDefs{
    private static ZipContentStore gObj;

    public int IDX_CONTENT_ID,
            IDX_CONTENT_PATH;

    private ZipContentStore(Context context) {
        super(context, ZIP_CONTENT_TABLE, ZIPCONTENT_ID);

    }

    public static synchronized ZipContentStore getInstance() {
        return getInstance(AppBase.getAppContext());
    }

    public static synchronized ZipContentStore getInstance(Context context) {
        if(gObj == null) {
            gObj = new ZipContentStore(context);
        }

        return gObj;
    }

    @Override
    protected void initColIndex(final Cursor cursor) {
        IDX_ID = IDX_CONTENT_ID = cursor.getColumnIndex(ZIPCONTENT_ID);
        IDX_CONTENT_PATH = cursor.getColumnIndex(ZIPCONTENT_PATH);
    }

    @Override
    protected ZipContents readRecord(Cursor cursor) {
        ZipContents result = new ZipContents(cursor.getString(IDX_CONTENT_ID));
        String destinationPathStr = cursor.getString(IDX_CONTENT_PATH);
        Gson gson = new Gson();
        // For example the stored text ["a/x","b/y"] becomes a two-element array.
        result.destinationPath = gson.fromJson(destinationPathStr, String[].class);

        return result;
    }



    @Override
    protected ContentValues getContentValues(ZipContents data) {
        Gson gson = new Gson();
        ContentValues cv = new ContentValues();
        cv.put(ZIPCONTENT_ID, data.contentId);
        // The column holds JSON text, not a plain path, so this encoding and the decoding in
        // readRecord must stay in step.
        cv.put(ZIPCONTENT_PATH, gson.toJson(data.destinationPath));

        return cv;
    }
}
