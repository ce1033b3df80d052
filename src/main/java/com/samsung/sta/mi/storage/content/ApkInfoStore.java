/*
 * Maps APK records to and from rows of the retail APK table on top of RMBaseSettings, keyed by the
 * content id column. One lazily created instance serves the process. initColIndex caches column
 * positions from a cursor. readRecord uses those positions to turn a row into an ApkInfo, and
 * getContentValues does the reverse for writes, so the three must list the same six columns.
 * getAllPackages builds on the base class's listing of every stored value.
 */
package com.samsung.sta.mi.storage.content;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.samsung.sta.mi.AppBase;
import com.samsung.sta.mi.storage.RMBaseSettings;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class ApkInfoStore extends RMBaseSettings<ApkInfo>
    implements ContentStorageDefs{
    private static ApkInfoStore gObj;

    /**
     * Column positions filled by initColIndex; they stay at their default of 0 until it has run
     * with a cursor on this table.
     */
    public int IDX_APK_ID,
            IDX_APP_ID,
            IDX_APK_PKGNAME,
            IDX_APK_VERCODE,
            IDX_APK_SIGNATURE,
            IDX_APK_MD5;


    private ApkInfoStore(Context context) {
        super(context, APKS_TABLE, APK_ID);

    }

    public static synchronized ApkInfoStore getInstance() {
        return getInstance(AppBase.getAppContext());
    }

    /**
     * Only the first call's context is used; later calls return the existing instance whatever
     * context they pass.
     */
    public static synchronized ApkInfoStore getInstance(Context context) {
        if(gObj == null) {
            gObj = new ApkInfoStore(context);
        }

        return gObj;
    }

    @Override
    protected void initColIndex(final Cursor cursor) {
        // The inherited IDX_ID is pointed at the same id column, which is the key column given to
        // the constructor.
        IDX_ID = IDX_APK_ID = cursor.getColumnIndex(APK_ID);
        IDX_APP_ID = cursor.getColumnIndex(APK_APP_ID);
        IDX_APK_PKGNAME = cursor.getColumnIndex(APK_PKGNAME);
        IDX_APK_VERCODE = cursor.getColumnIndex(APK_VERCODE);
        IDX_APK_SIGNATURE = cursor.getColumnIndex(APK_SIGNATURE);
        IDX_APK_MD5 = cursor.getColumnIndex(APK_MD5);

    }

    @Override
    protected ApkInfo readRecord(Cursor cursor) {
        ApkInfo result = new ApkInfo(cursor.getString(IDX_APK_ID));
        result.appId = cursor.getString(IDX_APP_ID);
        result.pkgName = cursor.getString(IDX_APK_PKGNAME);
        result.versionCode = cursor.getInt(IDX_APK_VERCODE);
        result.signature = cursor.getBlob(IDX_APK_SIGNATURE);
        result.md5hash = cursor.getString(IDX_APK_MD5);

        return result;
    }



    @Override
    protected ContentValues getContentValues(ApkInfo data) {
        ContentValues cv = new ContentValues();
        cv.put(APK_ID, data.contentId);
        cv.put(APK_APP_ID, data.appId);
        cv.put(APK_PKGNAME, data.pkgName);
        cv.put(APK_VERCODE, data.versionCode);
        cv.put(APK_SIGNATURE, data.signature);
        cv.put(APK_MD5, data.md5hash);

        return cv;
    }

    /**
     * Package names shared by several records collapse into one entry, and a null listing yields
     * an empty set rather than null.
     */
    public Set<String> getAllPackages() {
        Set<String> result = new HashSet<String>();
        Collection<ApkInfo> list = getAllValues();
        if(null != list) {
            for (final ApkInfo value : list) {
                result.add(value.pkgName);
            }
        }

        return result;
    }
}
