/*
 * Maps rows of a launcher's favorites table to DexFavItemInfo objects and back, through a content
 * provider. Construction runs init once. init queries the table a single time to find where each
 * column sits and which screen column name to use. getHomeScreenInfo reads rows using those cached
 * positions, and getContentValues builds rows with them, so both read and write depend on that
 * first probe. setHomescreen sends an array through insertHSItem one item at a time. After each
 * successful insert, the new row is queried again to fill in the item's _id.
 */
package com.samsung.sta.mi.rm.launcher.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.sta.mi.rm.launcher.model.DexFavItemInfo;
import com.samsung.sta.mi.rm.utils.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Favorite Provider
 */
public class DexFavProvider extends HSProvider {

    private static final String LOG_TAG = "DexFavProvider";

    /**
     * The one shared instance, created on first use by the synchronized getInstance and kept in
     * this static field.
     */
    private static DexFavProvider gObj = null;

    private DexFavProvider(Context context) {
        // Passes a fixed authority and the table name favorites to HSProvider. HSProvider is
        // expected to set mContext and mContentUri, which init and every other method read.
        super(context, "com.sec.android.app.desktoplauncher", "favorites");
        // Field initializers run before this body, so mColScreen already holds COL_SCREEN when
        // init reads it.
        init();
    }

    /**
     * Column positions cached by init. A field stays at the Java default 0 if init returns or
     * throws before assigning it. It holds -1 when the provider lacks that column, because that is
     * what getColumnIndex returns for an unknown name.
     */
    protected int IDX_ID;
    protected int IDX_REF_ID;
    protected int IDX_ITEMTYPE;
    protected int IDX_RANK;
    protected int IDX_CONTAINER;
    protected int IDX_SCREEN;
    protected int IDX_CELLX;
    protected int IDX_CELLY;
    protected int IDX_SPANX;
    protected int IDX_SPANY;
    protected int IDX_TITLE;
    protected int IDX_INTENT;
    protected int IDX_APPWIDGETID;
    protected int IDX_APPWIDGET_PROVIDER;
    protected int IDX_ICONTYPE;
    protected int IDX_ICONPKG;
    protected int IDX_ICONRESOURCE;
    protected int IDX_ICON;
    protected int IDX_MODIFIED;
    protected int IDX_RESTORED;
    protected int IDX_PROFILEID;
    protected int IDX_OPTIONS;
    protected int IDX_COLOR;
    protected int IDX_HIDDEN;
    protected int IDX_NEWCUE;
    protected int IDX_FESTIVAL;
    protected int IDX_LOCK;

    private String mColScreen = COL_SCREEN;

    /**
     * Builds the row to insert. Each field goes in under its column name, together with the
     * position init cached for it, so writes follow the same column layout as reads. The item's
     * current _id is included. rank is not among the values, even though getHomeScreenInfo reads
     * it.
     */
    private ContentValues getContentValues(DexFavItemInfo hsInfo) {

        ContentValues values = new ContentValues();
        setContentValues(values, IDX_ID, "_id", hsInfo._id);
        setContentValues(values, IDX_REF_ID, "ref_id", hsInfo.ref_id);
        setContentValues(values, IDX_TITLE, "title", hsInfo.title);
        setContentValues(values, IDX_CONTAINER, "container", hsInfo.container);
        // Uses mColScreen rather than a fixed name, so the screen value goes under the column init
        // found.
        setContentValues(values, IDX_SCREEN, mColScreen, hsInfo.screen);
        setContentValues(values, IDX_CELLX, "cellX", hsInfo.cellX);
        setContentValues(values, IDX_CELLY, "cellY", hsInfo.cellY);
        setContentValues(values, IDX_SPANX, "spanX", hsInfo.spanX);
        setContentValues(values, IDX_SPANY, "spanY", hsInfo.spanY);
        setContentValues(values, IDX_ITEMTYPE, "itemType", hsInfo.itemType);
        setContentValues(values, IDX_INTENT, "intent", hsInfo.intent);
        setContentValues(values, IDX_APPWIDGETID, "appWidgetId", hsInfo.appWidgetId);
        setContentValues(values, IDX_APPWIDGET_PROVIDER, "appWidgetProvider",
                hsInfo.appWidgetProvider);
        setContentValues(values, IDX_ICONTYPE, "iconType", hsInfo.iconType);
        setContentValues(values, IDX_ICONPKG, "iconPackage", hsInfo.iconPackage);
        setContentValues(values, IDX_ICONRESOURCE, "iconResource", hsInfo.iconResource);
        setContentValues(values, IDX_ICON, "icon", hsInfo.icon);
        setContentValues(values, IDX_MODIFIED, "modified", hsInfo.modified);
        setContentValues(values, IDX_RESTORED, "restored", hsInfo.restored);
        setContentValues(values, IDX_PROFILEID, "profileId", hsInfo.profileId);
        setContentValues(values, IDX_OPTIONS, "options", hsInfo.options);
        setContentValues(values, IDX_COLOR, "color", hsInfo.color);
        setContentValues(values, IDX_HIDDEN, "hidden", hsInfo.hidden);
        setContentValues(values, IDX_NEWCUE, "newCue", hsInfo.newCue);
        setContentValues(values, IDX_FESTIVAL, "festival", hsInfo.festival);
        setContentValues(values, IDX_LOCK, "lock", hsInfo.lock);
        return values;
    }

    /**
     * The Context from the first call is kept in the static instance, and contexts passed on later
     * calls are ignored. Synchronized so that two threads cannot each build an instance and both
     * run init.
     */
    public static synchronized DexFavProvider getInstance(Context context) {
        if (gObj == null) {
            gObj = new DexFavProvider(context);
        }

        return gObj;
    }

    /**
     * Probes the table with an unfiltered query only to learn its column layout; no row data is
     * read. With no URI or a null cursor it returns early, leaving every position at 0. The
     * finally block closes the cursor whether the probe completes or throws.
     */
    private void init() {
        Cursor cursor = null;
        ContentResolver resolver = mContext.getContentResolver();
        try {
            if (mContentUri == null) {
                Log.i(LOG_TAG, "Content provider is not supported");
                return;
            }
            cursor = resolver.query(mContentUri, null, null, null, null);
            if (cursor == null) {
                return;
            }

            for (String columnNames : cursor.getColumnNames()) {
                Log.v(LOG_TAG, columnNames + "\n");
            }
            IDX_ID = cursor.getColumnIndex("_id");
            IDX_REF_ID = cursor.getColumnIndex("ref_id");
            IDX_ITEMTYPE = cursor.getColumnIndex("itemType");
            IDX_RANK = cursor.getColumnIndex("rank");
            IDX_CONTAINER = cursor.getColumnIndex("container");
            IDX_SCREEN = cursor.getColumnIndex(mColScreen);
            if (IDX_SCREEN == -1) {
                mColScreen = "containerId";
                // Falls back to "containerId" when the screen column is absent. mColScreen is
                // changed for this object, so getContentValues writes under whichever name the
                // provider actually exposes.
                IDX_SCREEN = cursor.getColumnIndex(mColScreen);
            }
            IDX_CELLX = cursor.getColumnIndex("cellX");
            IDX_CELLY = cursor.getColumnIndex("cellY");
            IDX_SPANX = cursor.getColumnIndex("spanX");
            IDX_SPANY = cursor.getColumnIndex("spanY");
            IDX_TITLE = cursor.getColumnIndex("title");
            IDX_INTENT = cursor.getColumnIndex("intent");
            IDX_APPWIDGETID = cursor.getColumnIndex("appWidgetId");
            IDX_APPWIDGET_PROVIDER = cursor.getColumnIndex("appWidgetProvider");
            IDX_ICONTYPE = cursor.getColumnIndex("iconType");
            IDX_ICONPKG = cursor.getColumnIndex("iconPackage");
            IDX_ICONRESOURCE = cursor.getColumnIndex("iconResource");
            IDX_ICON = cursor.getColumnIndex("icon");
            IDX_MODIFIED = cursor.getColumnIndex("modified");
            IDX_RESTORED = cursor.getColumnIndex("restored");
            IDX_PROFILEID = cursor.getColumnIndex("profileId");
            IDX_OPTIONS = cursor.getColumnIndex("options");
            IDX_COLOR = cursor.getColumnIndex("color");
            IDX_HIDDEN = cursor.getColumnIndex("hidden");
            IDX_NEWCUE = cursor.getColumnIndex("newCue");
            IDX_FESTIVAL = cursor.getColumnIndex("festival");
            IDX_LOCK = cursor.getColumnIndex("lock");
        } catch (SecurityException e) {
            // No access to the provider: treat it as unsupported instead of rethrowing
            mContentUri = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Writes the flag only when the stored value differs. Reading with !value as the default makes
     * a missing key count as different. With no key and value true, getBoolean returns false, so
     * true is committed; with true already stored, nothing is written. commit writes synchronously
     * and its result is ignored.
     */
    private void putBoolean(SharedPreferences pref, String key, boolean value) {
        if (pref.getBoolean(key, !value) != value) {
            pref.edit().putBoolean(key, value).commit();
        }
    }

    /**
     * Reads every row in the order the provider returns them, since no selection or sort order is
     * passed. Returns an empty list when there is no URI, and null when the query gives no cursor.
     * After an exception it returns the items read before the failure, so callers must handle all
     * three outcomes.
     */
    public List<DexFavItemInfo> getHomeScreenInfo() {
        Cursor cursor = null;
        List<DexFavItemInfo> result = new ArrayList<DexFavItemInfo>();
        if (mContentUri == null) {
            Log.i(LOG_TAG, "Content provider is not supported");
            return result;
        }

        ContentResolver resolver = mContext.getContentResolver();
        try {
            cursor = resolver.query(mContentUri, null, null, null, null);
            if (cursor != null) {
                // One DexFavItemInfo per row, filled through the cached positions instead of a
                // name lookup on every row.
                while (cursor.moveToNext()) {
                    DexFavItemInfo hsInfo = new DexFavItemInfo();
                    hsInfo._id = getInt(cursor, IDX_ID);
                    hsInfo.ref_id = getInt(cursor, IDX_REF_ID);
                    hsInfo.title = getString(cursor, IDX_TITLE);
                    hsInfo.container = getInt(cursor, IDX_CONTAINER);
                    // Reads whichever screen column init settled on, the default name or
                    // containerId.
                    hsInfo.screen = getInt(cursor, IDX_SCREEN);
                    hsInfo.cellX = getInt(cursor, IDX_CELLX);
                    hsInfo.cellY = getInt(cursor, IDX_CELLY);
                    hsInfo.spanX = getInt(cursor, IDX_SPANX);
                    hsInfo.spanY = getInt(cursor, IDX_SPANY);
                    hsInfo.itemType = getInt(cursor, IDX_ITEMTYPE);
                    hsInfo.rank = getInt(cursor, IDX_RANK);
                    hsInfo.intent = getString(cursor, IDX_INTENT);
                    hsInfo.appWidgetId = getInt(cursor, IDX_APPWIDGETID);
                    hsInfo.appWidgetProvider = getString(cursor, IDX_APPWIDGET_PROVIDER);
                    hsInfo.iconType = getInt(cursor, IDX_ICONTYPE);
                    hsInfo.iconPackage = getString(cursor, IDX_ICONPKG);
                    hsInfo.iconResource = getString(cursor, IDX_ICONRESOURCE);
                    // The icon comes back as a blob, the only binary field in the row.
                    hsInfo.icon = getBlob(cursor, IDX_ICON);
                    hsInfo.modified = getInt(cursor, IDX_MODIFIED);
                    hsInfo.restored = getInt(cursor, IDX_RESTORED);
                    hsInfo.profileId = getInt(cursor, IDX_PROFILEID);
                    hsInfo.options = getInt(cursor, IDX_OPTIONS);
                    hsInfo.color = getInt(cursor, IDX_COLOR);
                    hsInfo.hidden = getInt(cursor, IDX_HIDDEN);
                    hsInfo.newCue = getInt(cursor, IDX_NEWCUE);
                    hsInfo.festival = getInt(cursor, IDX_FESTIVAL);
                    hsInfo.lock = getInt(cursor, IDX_LOCK);

                    result.add(hsInfo);
                }

            } else {
                return null;
            }
        } catch (Exception ex) {
            Log.e(LOG_TAG, "Exception: " + ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Inserts one item and returns the new row's URI. Returns null when there is no URI or the
     * provider's insert returns null. The argument is changed in place: its _id is overwritten
     * with the key read back from the new row. If the follow-up query throws, the error is logged
     * and the URI from the successful insert is still returned.
     */
    public Uri insertHSItem(DexFavItemInfo hsInfo) {
        if (mContentUri == null) {
            Log.i(LOG_TAG, "Content provider is not supported");
            return null;
        }

        Cursor cursor = null;
        Uri uri = null;
        ContentValues values = null;

        Log.v(LOG_TAG, "insertHSItem()");
        ContentResolver resolver = mContext.getContentResolver();
        try {
            values = getContentValues(hsInfo);
            uri = resolver.insert(mContentUri, values);
            if (uri != null) {
                // Querying the returned URI is how this method learns the key the provider
                // assigned; only the first row is used.
                cursor = resolver.query(uri, null, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToNext()) {
                        hsInfo._id = getInt(cursor, IDX_ID);
                        Log.v(LOG_TAG, "hsInfo._id: " + hsInfo._id);
                    }
                } else {
                    // With no cursor, the URI is returned and the item's _id is left as it was.
                    return uri;
                }
            } else {
                // values is set here because getContentValues finished before insert ran.
                Log.e(LOG_TAG, "Failed to insert - " + values.toString());
            }
        } catch (Exception ex) {
            Log.e(LOG_TAG, "Failed to insert into Launcher Content provider", ex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return uri;
    }

    @Override
    public boolean reset() {
        return super.reset();
    }

    /**
     * Inserts each element in array order and removes nothing first. An exception thrown for one
     * element is logged so that the rest are still inserted. A null array does nothing.
     */
    public void setHomescreen(DexFavItemInfo[] data) {

        if (data == null) {
            return;
        }

        Log.v(LOG_TAG, "setHomescreen()");
        for (DexFavItemInfo d : data) {
            try {
                insertHSItem(d);
            } catch (RuntimeException e) {
                Log.e(LOG_TAG, "RuntimeException: " + e.getMessage());
            } catch (Exception e) {
                Log.e(LOG_TAG, "Exception: " + e.getMessage());
            }
        }
    }

}
