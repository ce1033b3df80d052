/*
 * Maps retail content records to and from rows of the content table on top of RMBaseSettings,
 * keyed by the content id column. A single instance is created on first request and reused.
 * initColIndex records column positions, readRecord uses them to rebuild a ContentInfo, and
 * getContentValues writes the same six columns back, so a column added to one of them must be
 * added to the other two.
 */
package com.samsung.sta.mi.storage.content;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.samsung.sta.mi.AppBase;
import com.samsung.sta.mi.storage.RMBaseSettings;

public class ContentInfoStore extends RMBaseSettings<ContentInfo>
    implements ContentStorageDefs{
    private static ContentInfoStore gObj;

    public int IDX_CONTENT_ID,
            IDX_APP_ID,
            IDX_CONTENT_NAME,
            IDX_CONTENT_VER,
            IDX_CONTENT_PATH,
            IDX_CONTENT_MD5;

    private ContentInfoStore(Context context) {
        super(context, CONTENT_TABLE,CONTENT_ID);

    }

    public static synchronized ContentInfoStore getInstance() {
        return getInstance(AppBase.getAppContext());
    }

    /**
     * The context is used only when the instance is first created; later calls ignore it.
     */
    public static synchronized ContentInfoStore getInstance(Context context) {
        if(gObj == null) {
            gObj = new ContentInfoStore(context);
        }

        return gObj;
    }

    @Override
    protected void initColIndex(final Cursor cursor) {
        // The inherited IDX_ID gets the content id position too, matching the key column passed to
        // the constructor.
        IDX_ID = IDX_CONTENT_ID = cursor.getColumnIndex(CONTENT_ID);
        IDX_APP_ID = cursor.getColumnIndex(CONTENT_APP_ID);
        IDX_CONTENT_NAME = cursor.getColumnIndex(CONTENT_NAME);
        IDX_CONTENT_VER = cursor.getColumnIndex(CONTENT_VER);
        IDX_CONTENT_PATH = cursor.getColumnIndex(CONTENT_PATH);
        IDX_CONTENT_MD5 = cursor.getColumnIndex(CONTENT_MD5);

    }

    @Override
    protected ContentInfo readRecord(Cursor cursor) {
        ContentInfo result = new ContentInfo(cursor.getString(IDX_CONTENT_ID));
        result.appId = cursor.getString(IDX_APP_ID);
        result.contentName = cursor.getString(IDX_CONTENT_NAME);
        // Version is read as text here, while the APK store reads its version code as an integer.
        result.version = cursor.getString(IDX_CONTENT_VER);
        result.destinationPath = cursor.getString(IDX_CONTENT_PATH);
        result.md5hash = cursor.getString(IDX_CONTENT_MD5);

        return result;
    }



    @Override
    protected ContentValues getContentValues(ContentInfo data) {
        ContentValues cv = new ContentValues();
        cv.put(CONTENT_ID, data.contentId);
        cv.put(CONTENT_APP_ID, data.appId);
        cv.put(CONTENT_NAME, data.contentName);
        cv.put(CONTENT_VER, data.version);
        cv.put(CONTENT_PATH, data.destinationPath);
        cv.put(CONTENT_MD5, data.md5hash);

        return cv;
    }



}
