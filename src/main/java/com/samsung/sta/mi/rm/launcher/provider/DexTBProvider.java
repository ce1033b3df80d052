/*
 * Maps rows of the launcher's s_taskbar table to ItemInfo objects and back, through a content
 * provider, using eight columns. Construction runs init once. init probes the table to cache each
 * column's position and to pick the screen column name. getHomeScreenInfo and getContentValues
 * then use those cached values to read and write. setHomescreen inserts an array item by item
 * through insertHSItem, and each successful insert reads the new row back to set the item's _id.
 */
package com.samsung.sta.mi.rm.launcher.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.sta.mi.rm.launcher.model.DexConfig;
import com.samsung.sta.mi.rm.launcher.model.ItemInfo;
import com.samsung.sta.mi.rm.utils.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 작업 표시줄 아이템들의 정보를 설정하고 가져오는 Provider
 */
public class DexTBProvider extends HSProvider {

    private static final String LOG_TAG = "DexTBProvider";

    /**
     * The single shared instance, created lazily by the synchronized getInstance.
     */
    private static DexTBProvider gObj = null;

    private DexTBProvider(Context context) {
        super(context, "com.sec.android.app.desktoplauncher", "s_taskbar");
        // Field initializers, including mColScreen, have run by this point. HSProvider is given a
        // fixed authority and the table s_taskbar.
        init();
    }

    private String mColScreen = COL_SCREEN;

    /**
     * Positions cached by init: 0 if init never assigned them, -1 for a column the provider does
     * not expose.
     */
    protected int IDX_ID;
    protected int IDX_TITLE;
    protected int IDX_CONTAINER;
    protected int IDX_SCREEN;
    protected int IDX_ITEMTYPE;
    protected int IDX_INTENT;
    protected int IDX_ICON;
    protected int IDX_PROFILEID;

    /**
     * Builds an insert row from the eight mapped fields, each paired with its cached position. The
     * screen value goes under mColScreen, so it lands in the column init chose. The item's current
     * _id is included.
     */
    private ContentValues getContentValues(ItemInfo itemInfo) {

        ContentValues values = new ContentValues();
        setContentValues(values, IDX_ID, "_id", itemInfo._id);
        setContentValues(values, IDX_TITLE, "title", itemInfo.title);
        setContentValues(values, IDX_CONTAINER, "container", itemInfo.container);
        setContentValues(values, IDX_SCREEN, mColScreen, itemInfo.screen);
        setContentValues(values, IDX_ITEMTYPE, "itemType", itemInfo.itemType);
        setContentValues(values, IDX_INTENT, "intent", itemInfo.intent);
        setContentValues(values, IDX_ICON, "icon", itemInfo.icon);
        setContentValues(values, IDX_PROFILEID, "profileId", itemInfo.profileId);
        return values;
    }

    /**
     * The first caller's Context is the one kept. Synchronization keeps init from running twice
     * under concurrent first calls.
     */
    public static synchronized DexTBProvider getInstance(Context context) {
        if (gObj == null) {
            gObj = new DexTBProvider(context);
        }
        return gObj;
    }

    /**
     * Runs one unfiltered query only to read the column layout; no row data is consumed. Returns
     * early without a URI or cursor, leaving the positions at 0. The cursor is closed in finally
     * on every path.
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
            IDX_ITEMTYPE = cursor.getColumnIndex("itemType");
            IDX_CONTAINER = cursor.getColumnIndex("container");
            IDX_SCREEN = cursor.getColumnIndex(mColScreen);
            if (IDX_SCREEN == -1) {
                // Falls back to "containerId" when the screen column is missing, and mColScreen is
                // updated so inserts use that same name.
                mColScreen = "containerId";
                IDX_SCREEN = cursor.getColumnIndex(mColScreen);
            }
            IDX_TITLE = cursor.getColumnIndex("title");
            IDX_INTENT = cursor.getColumnIndex("intent");
            IDX_ICON = cursor.getColumnIndex("icon");
            IDX_PROFILEID = cursor.getColumnIndex("profileId");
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
     * Commits only on a change. The !value default makes an absent key always differ, so a first
     * call with false stores false. A repeat call with the same value writes nothing.
     */
    private void putBoolean(SharedPreferences pref, String key, boolean value) {
        if (pref.getBoolean(key, !value) != value) {
            pref.edit().putBoolean(key, value).commit();
        }
    }

    /**
     * Returns an empty list without a URI and null when the query yields no cursor. On an
     * exception it returns the rows read so far. Row order is the provider's default, since no
     * sort order is given.
     */
    public List<ItemInfo> getHomeScreenInfo() {
        Cursor cursor = null;
        
        List<ItemInfo> result = new ArrayList<ItemInfo>();
        DexConfig dexConfig = new DexConfig();
        if (mContentUri == null) {
            Log.i(LOG_TAG, "Content provider is not supported");
            return result;
        }

        ContentResolver resolver = mContext.getContentResolver();
        try {
            cursor = resolver.query(mContentUri, null, null, null, null);
            if (cursor != null) {
                // Builds one ItemInfo per row from the cached positions.
                while (cursor.moveToNext()) {
                    ItemInfo itemInfo = new ItemInfo();
                    itemInfo._id = getInt(cursor, IDX_ID);
                    itemInfo.title = getString(cursor, IDX_TITLE);
                    itemInfo.container = getInt(cursor, IDX_CONTAINER);
                    itemInfo.screen = getInt(cursor, IDX_SCREEN);
                    itemInfo.itemType = getInt(cursor, IDX_ITEMTYPE);
                    itemInfo.intent = getString(cursor, IDX_INTENT);
                    itemInfo.icon = getBlob(cursor, IDX_ICON);
                    itemInfo.profileId = getInt(cursor, IDX_PROFILEID);

                    result.add(itemInfo);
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
     * Inserts the item, then queries the returned URI and copies the stored _id back into the
     * argument. Returns null with no URI or a failed insert. If the follow-up query throws, the
     * URI from the successful insert is still returned.
     */
    public Uri insertHSItem(ItemInfo itemInfo) {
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
            values = getContentValues(itemInfo);
            uri = resolver.insert(mContentUri, values);
            if (uri != null) {
                cursor = resolver.query(uri, null, null, null, null);
                if (cursor != null) {
                    // Only the first row is read; an empty cursor leaves _id unchanged.
                    if (cursor.moveToNext()) {
                        itemInfo._id = getInt(cursor, IDX_ID);
                        Log.v(LOG_TAG, "hsItem._id: " + itemInfo._id);
                    }
                } else {
                    return uri;
                }
            } else {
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
     * Inserts each element in array order with no prior delete. A failure on one element is logged
     * and the loop moves on. A null array is ignored.
     */
    public void setHomescreen(ItemInfo[] data) {

        if (data == null) {
            return;
        }

        Log.v(LOG_TAG, "setHomescreen()");
        for (ItemInfo d : data) {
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
