/*
 * Reads and rewrites a launcher's home-screen favorites table through its content provider. Column
 * positions are resolved once at construction and reused by every later query. A single instance
 * holds the grid size, the page count, a per-page occupancy array and a running highest row id
 * from which new rows take their ids. setHomeScreenInfo writes pages of items, optionally clearing
 * the cells they overlap, and inserts folder children only after their folders so that parent ids
 * are known; getHomeScreenInfo reads the whole table back into per-page lists and reattaches
 * children the same way. Deleting rows also releases any app widget ids those rows held from the
 * launcher's widget host.
 */
package com.samsung.sta.mi.rm.launcher.provider;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.sta.mi.retailagent.library.R;
import com.samsung.sta.mi.rm.launcher.BRManager;
import com.samsung.sta.mi.rm.launcher.helper.HSHelper;
import com.samsung.sta.mi.rm.launcher.model.HSItemInfo;
import com.samsung.sta.mi.rm.launcher.model.HomeScreenInfo;
import com.samsung.sta.mi.rm.utils.Log;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide singleton, reached only through getInstance.
 */
@SuppressLint("ServiceCast")
public class TWFavProvider extends HSProvider {

    private static final String LOG_TAG = "TWFavProvider";
    /**
     * Fallback page and grid sizes, used when the platform setting or the library resources cannot
     * supply them.
     */
    private static final int DEFAULT_SCREEN_COUNT_Y = 7;
    private static final int TABLET_SCREEN_COUNT_Y = 7;
    private static final int DEFAULT_CELL_COUNT_X = 5;
    private static final int DEFAULT_CELL_COUNT_Y = 5;
    private static final int TABLET_CELL_COUNT_X = 8;
    private static final int TABLET_CELL_COUNT_Y = 7;
    /**
     * Set by getPageCount; true only when the reflective page-count lookup returned more than 1.
     */
    boolean hasPageCount = false;

    private static TWFavProvider gFavProvider;

    /**
     * Starts as the inherited screen column name and may be switched to "containerId" by init;
     * every selection and insert uses this field rather than the constant.
     */
    private String mColScreen = COL_SCREEN;

    /**
     * Column positions in the favorites table, filled by init from one full query; getColumnIndex
     * leaves -1 for a column the table lacks.
     */
    private int IDX_APPWIDGETID;
    private int IDX_CELLX;
    private int IDX_CELLY;
    private int IDX_COLOR;
    private int IDX_CONTAINER;
    private int IDX_ICON;
    private int IDX_ICONMOVIEURI;
    private int IDX_ICONPKG;
    private int IDX_ICONRESOURCE;
    private int IDX_ICONTYPE;
    private int IDX_ICON_MODE;
    private int IDX_ID;
    private int IDX_INTENT;
    private int IDX_IS_SYSTEM_APP;
    private int IDX_ITEMTYPE;
    private int IDX_PROFILEID;
    private int IDX_SCREEN;
    private int IDX_SHOW;
    private int IDX_SPANX;
    private int IDX_SPANY;
    private int IDX_TITLE;
    /**
     * True when the provider authority matches the settings authority checked in
     * initializeLauncher. It changes the item type numbering, whether "_id" is written on insert,
     * and how folder children point at their folder.
     */
    private boolean kitkatAuthority;

    private int mCellW = DEFAULT_CELL_COUNT_X;
    private int mCellH = DEFAULT_CELL_COUNT_Y;
    /**
     * Starts at 10, and initOccupied only ever raises it, so it is never below 10.
     */
    private int mPageCnt = 10;

    /**
     * Highest row id seen, never below 100; getContentValues increments it once for each row it
     * prepares.
     */
    private int mMaxId = 100;

    /**
     * Indexed [page][row][column]; each cell holds the _id of the item covering it, or 0 for an
     * empty cell.
     */
    private int[][][] mOccupied = null;

    /**
     * The order matters: initializeLauncher must fix the item type constants before init and later
     * queries build selections from them, and init must settle the screen column name and indices
     * before anything reads rows.
     */
    private TWFavProvider(Context context) {
        super(context, BRManager.getInstance(context).getLauncherPkgName(), "favorites");

        initializeLauncher();
        init();

        initOccupied();
    }

    /**
     * Loads a platform feature class by name through reflection, calls its getInstance, and reads
     * an integer setting; the result is that value plus one, so a setting of 6 gives 7. Any
     * reflection failure is logged and gives -1.
     */
    private int getHomeScreenPageCount() {
        ClassLoader cl = ClassLoader.getSystemClassLoader();
        try {
            Class<?> cls = cl.loadClass("com.sec.android.app.CscFeature");
            Object curObj = cls.getMethod("getInstance").invoke(null);
            Integer ret = (Integer) cls.getMethod("getInteger", String.class).invoke(curObj, "CscFeature_Launcher_TotalPageCount");
            return ret.intValue() + 1;
        } catch (ClassNotFoundException e) {
            Log.w(LOG_TAG, "getHomeScreenPageCount failure!" + e);
        } catch (NoSuchMethodException e) {
            Log.w(LOG_TAG, "getHomeScreenPageCount failure!" + e);
        } catch (IllegalArgumentException e) {
            Log.w(LOG_TAG, "getHomeScreenPageCount failure!" + e);
        } catch (IllegalAccessException e) {
            Log.w(LOG_TAG, "getHomeScreenPageCount failure!" + e);
        } catch (InvocationTargetException e) {
            Log.w(LOG_TAG, "getHomeScreenPageCount failure!" + e);
        }
        return -1;
    }


    /**
     * Any value of 1 or less, including the -1 failure result, is replaced by 7 on both phones and
     * tablets. For example -1 gives 7, while 9 stays 9.
     */
    private int getPageCount() {
        int pageCount = getHomeScreenPageCount();
        hasPageCount = pageCount > 1 ? true : false;
        Log.d(LOG_TAG, "pageCount = " + pageCount);
        if (!isTabletDevice(mContext)) {
            pageCount = pageCount > 1 ? pageCount : DEFAULT_SCREEN_COUNT_Y;
        } else {
            pageCount = pageCount > 1 ? pageCount : TABLET_SCREEN_COUNT_Y;
        }
        return pageCount;
    }

    /**
     * Synchronized so concurrent first calls build only one instance; the application context is
     * kept, and later calls ignore their context argument.
     */
    public static synchronized TWFavProvider getInstance(Context context) {
        if (gFavProvider == null) {
            gFavProvider = new TWFavProvider(context.getApplicationContext());
        }
        return gFavProvider;
    }

    public void deleteAppWidgetFromApk(File apk) {
        deleteAppWidgetFromApk(apk.getAbsolutePath());
    }

    /**
     * Reads the package name from an archive file's manifest through getPackageArchiveInfo and
     * then removes that package's widgets.
     */
    public void deleteAppWidgetFromApk(String apkPath) {
        String pkgName;
        PackageInfo pkgInfo;

        PackageManager pm = mContext.getPackageManager();
        pkgInfo = pm.getPackageArchiveInfo(apkPath, 0);
        pkgName = pkgInfo.packageName;

        deleteAppWidgetFromPackage(pkgName);
    }

    /**
     * Each desktop widget row's id is resolved to its provider through AppWidgetManager; only rows
     * whose provider package equals pkg are deleted, and the id is then released from host 1024,
     * the same host id used throughout this class. Ids with no provider info are left in place.
     */
    public void deleteAppWidgetFromPackage(String pkg) {
        if (mContentUri != null) {
            Context ctx = HSHelper.getLauncherContext(mContext);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(ctx);
            AppWidgetHost host = new AppWidgetHost(ctx, 1024);
            ContentResolver cr = mContext.getContentResolver();

            Cursor c = cr.query(mContentUri, new String[] {
                    "appWidgetId"
            },
                    "container=" + CONTAINER_DESKTOP + " and itemType="
                    + ITEM_TYPE_APPWIDGET, null, null);
            if (c != null) {
                int idx_appWidgetId = c.getColumnIndex("appWidgetId");
                while (c.moveToNext()) {
                    int appWidgetId = c.getInt(idx_appWidgetId);
                    AppWidgetProviderInfo appWidgetProviderInfo = appWidgetManager
                            .getAppWidgetInfo(appWidgetId);
                    if (appWidgetProviderInfo != null
                            && appWidgetProviderInfo.provider.getPackageName().equals(pkg)) {
                        cr.delete(mContentUri, "appWidgetId=" + appWidgetId, null);
                        Log.d(LOG_TAG, "deleteAppWidgetId: " + appWidgetId);
                        host.deleteAppWidgetId(appWidgetId);
                    }
                }

                c.close();
            }
        } else {
            Log.i(LOG_TAG, "Content provider is not supported");
        }
    }

    /**
     * deleteHost drops every widget id bound to host 1024 in the launcher context; the favorites
     * rows themselves are not touched.
     */
    public void releaseAllWidgets() {
        AppWidgetHost host = new AppWidgetHost(HSHelper.getLauncherContext(mContext), 1024);
        host.deleteHost();
    }

    /**
     * One unfiltered query serves only to learn column positions and the highest id. A
     * SecurityException clears mContentUri, after which every method guarded by it just logs.
     */
    private void init() {
        Cursor c = null;
        ContentResolver cr = mContext.getContentResolver();

        try {
            if (mContentUri != null) {
                c = cr.query(mContentUri, null, null, null, null);

                if (c != null) {
                    String[] columnNames = c.getColumnNames();
                    for (String name : columnNames) {
                        Log.v(LOG_TAG, name + "\n");
                    }
                    IDX_ID = c.getColumnIndex("_id");
                    IDX_ITEMTYPE = c.getColumnIndex("itemType");
                    IDX_CONTAINER = c.getColumnIndex("container");

                    // Some launcher tables name the screen column "containerId" rather than
                    // "screen". This provider's column name is switched here, so every later
                    // selection uses the name that actually exists.
                    IDX_SCREEN = c.getColumnIndex(mColScreen);
                    if (IDX_SCREEN == -1) {
                        mColScreen = "containerId";
                        IDX_SCREEN = c.getColumnIndex(mColScreen);
                    }
                    IDX_CELLX = c.getColumnIndex("cellX");
                    IDX_CELLY = c.getColumnIndex("cellY");

                    IDX_SPANX = c.getColumnIndex("spanX");
                    IDX_SPANY = c.getColumnIndex("spanY");
                    IDX_TITLE = c.getColumnIndex("title");
                    IDX_INTENT = c.getColumnIndex("intent");

                    IDX_APPWIDGETID = c.getColumnIndex("appWidgetId");

                    IDX_ICONTYPE = c.getColumnIndex("iconType");
                    IDX_ICONPKG = c.getColumnIndex("iconPackage");
                    IDX_ICONRESOURCE = c.getColumnIndex("iconResource");
                    IDX_ICONMOVIEURI = c.getColumnIndex("iconMovieUri");
                    IDX_ICON = c.getColumnIndex("icon");
                    IDX_SHOW = c.getColumnIndex("show");
                    IDX_ICON_MODE = c.getColumnIndex("iconMode");
                    IDX_IS_SYSTEM_APP = c.getColumnIndex("isSystemApp");
                    IDX_COLOR = c.getColumnIndex("color");
                    IDX_PROFILEID = c.getColumnIndex("profileId");

                    // Must follow the IDX_ID lookup above, since getMaxId(Cursor) reads ids
                    // through that index.
                    mMaxId = getMaxId(c);
                }
            } else {
                Log.i(LOG_TAG, "Content provider is not supported");
            }
        } catch (SecurityException e) {
            mContentUri = null;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Clears every page from 0 to mPageCnt - 1, fixed rows included.
     */
    public void resetHomeScreen() {
        int i;
        for (i = 0; i < mPageCnt; i++) {
            resetHomeScreen(i, true);
        }
    }

    /**
     * By default rows on the page whose container is -101 are kept; includeFixed drops that
     * condition so every row on the page goes.
     */
    public void resetHomeScreen(int screenIdx, boolean includeFixed) {
        if (mContentUri != null) {
            String selection = mColScreen + "=? and container!=?";
            String[] selectionArgs = {
                    String.valueOf(screenIdx), String.valueOf(-101)
            };
            if (includeFixed) {
                selection = mColScreen + "=?";
                selectionArgs = new String[] {
                        String.valueOf(screenIdx)
                };
            }
            // Goes through the private delete so widget ids held by removed rows are also released
            // from the host.
            delete(mContentUri, selection, selectionArgs);
        } else {
            Log.i(LOG_TAG, "Content provider is not supported");
        }
    }

    /**
     * Refreshes the stored copy of the page from the launcher and prints it as one line per grid
     * row, each line starting with a newline; a 5 by 5 grid gives five lines of five ids. idx must
     * be below mPageCnt.
     */
    public String getPageInfo(int idx) {
        StringBuilder info = new StringBuilder();
        // The page index must be below the first dimension of mOccupied, which initOccupied
        // allocates; the page's cells are read from the launcher first.
        mOccupied[idx] = getOccupiedId(idx);
        for (int i = 0; i < mOccupied[idx].length; i++) {
            info.append("\n");
            for (int j = 0; j < mOccupied[idx][0].length; j++) {
                info.append(String.format("%d ", mOccupied[idx][i][j]));
            }
        }
        return info.toString();
    }

    /**
     * The widget ids are collected before the rows are deleted, because afterwards the rows can no
     * longer be found. The widget query narrows the caller's condition, so a where of "_id=?"
     * becomes "itemType=4 and _id=?" when the widget type is 4, while the delete itself uses the
     * caller's where unchanged. Exceptions are logged and the count reached so far is returned.
     */
    private int delete(Uri url, String where, String[] selectionArgs) {
        int rowCount = 0;
        if (mContentUri != null) {
            ContentResolver cr = mContext.getContentResolver();
            try {
                String w = "itemType=" + ITEM_TYPE_APPWIDGET;
                if (where != null) {
                    w = String.format("%s and %s", w, where);
                }
                List<Integer> deleted = getWidgetIds(w, selectionArgs);
                rowCount = cr.delete(mContentUri, where, selectionArgs);

                // Delete AppWidgetId from AppWidgetHost.
                AppWidgetHost host = new AppWidgetHost(HSHelper.getLauncherContext(mContext), 1024);
                for (Integer d : deleted) {
                    Log.i(LOG_TAG, "deleteAppWidgetId - " + d);
                    host.deleteAppWidgetId(d);
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, "Exception: " + e);
            }
        } else {
            Log.i(LOG_TAG, "Content provider is not supported");
        }

        return rowCount;
    }

    /**
     * Gives the highest _id in the table but never less than 100; 100 also comes back when the
     * query returns no cursor, and 0 when the table is unavailable.
     */
    public int getMaxId() {
        if (mContentUri != null) {
            ContentResolver cr = mContext.getContentResolver();
            Cursor c = null;
            try {
                c = cr.query(mContentUri, null, null, null, null);

                if (c != null) {
                    return getMaxId(c);
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }

            return 100;
        } else {
            Log.i(LOG_TAG, "Content provider is not supported");
        }

        return 0;
    }

    /**
     * Rewinds to position -1 so the scan covers every row wherever the cursor was left. The floor
     * is 100: ids 3, 57 and 212 give 212, while ids 3 and 57 give 100.
     */
    public int getMaxId(Cursor c) {
        int maxId = 100;

        c.moveToPosition(-1);

        while (c.moveToNext()) {
            int id = c.getInt(IDX_ID);
            if (id > maxId) {
                maxId = id;
            }
        }

        return maxId;
    }

    /**
     * Large and extra-large screen layouts count as tablets; every other size counts as a phone.
     */
    private boolean isTabletDevice(Context context) {
        int screenSize = context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        boolean tabletSize = screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE
                || screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE;
        return tabletSize;
    }

    /**
     * For the matching authority this overwrites the inherited item type and desktop container
     * values; for any other authority the inherited values stand.
     */
    private void initializeLauncher() {
        if (mAuthority != null) {
            kitkatAuthority = mAuthority.equals("com.sec.android.app.launcher.settings");
            if (kitkatAuthority) {
                ITEM_TYPE_APPLICATION = 0;
                ITEM_TYPE_SHORTCUT = 1;
                ITEM_TYPE_FOLDER = 2;
                ITEM_TYPE_LIVE_FOLDER = 3;
                ITEM_TYPE_APPWIDGET = 4;
                CONTAINER_DESKTOP = -100;
            }
        }
    }

    /**
     * Grid size comes from library integer resources; only when a lookup throws NotFoundException
     * does the device class choose 5 by 5 for phones or 8 by 7 for tablets. The page count takes
     * the larger of the current mPageCnt and getPageCount, so the default 10 against 7 stays 10. A
     * fresh array replaces any earlier occupancy data.
     */
    private void initOccupied() {
        boolean initialized = false;
        try {
            mCellW = mContext.getResources().getInteger(R.integer.home_cellCountX);
            mCellH = mContext.getResources().getInteger(R.integer.home_cellCountY);
            initialized = true;
        } catch (Resources.NotFoundException e) {
            initialized = false;
            Log.e(LOG_TAG, "Resources not found");
        }
        if (!isTabletDevice(mContext)) {
            mCellW = initialized == false ? DEFAULT_CELL_COUNT_X:mCellW;
            mCellH = initialized == false ? DEFAULT_CELL_COUNT_Y:mCellH;
        } else {
            mCellW = initialized == false ? TABLET_CELL_COUNT_X:mCellW;
            mCellH = initialized == false ? TABLET_CELL_COUNT_Y:mCellH;
        }
        int pgCount = getPageCount();
        mPageCnt = mPageCnt > pgCount ? mPageCnt : pgCount;
        mOccupied = new int[mPageCnt][mCellH][mCellW];
    }

    /**
     * Only desktop-container rows on the given page are read. Each cell covered by an item's span
     * gets its _id, and the parts of a span that run past the grid are dropped: cellX 3 with spanX
     * 3 on a 5-wide grid marks columns 3 and 4. Where items overlap, the row read later wins.
     */
    public int[][] getOccupiedId(int screenIdx) {
        int[][] occupied = new int[mCellH][mCellW];
        if (mContentUri != null) {
            ContentResolver cr = mContext.getContentResolver();
            String selection = String.format("%s=? and %s=?", mColScreen, "container");
            String[] selectionArgs = {
                    String.valueOf(screenIdx),
                    String.valueOf(CONTAINER_DESKTOP)
            };
            Cursor c = null;
            try {
                c = cr.query(mContentUri, null, selection, selectionArgs, null);
                if (c != null) {
                    while (c.moveToNext()) {
                        int id = c.getInt(IDX_ID);
                        int cellX = c.getInt(IDX_CELLX);
                        int cellY = c.getInt(IDX_CELLY);
                        int spanX = c.getInt(IDX_SPANX);
                        int spanY = c.getInt(IDX_SPANY);

                        for (int i = cellY; i < cellY + spanY; i++) {
                            for (int j = cellX; j < cellX + spanX; j++) {
                                if (j < mCellW && i < mCellH) {
                                    occupied[i][j] = id;
                                }
                            }
                        }
                    }
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        } else {
            Log.i(LOG_TAG, "Content provider is not supported");
        }

        return occupied;
    }

    /**
     * The array is indexed [y][x]. After the row is deleted, every cell holding that id is zeroed,
     * so a multi-cell item is deleted only once even when several of its cells are visited.
     */
    public void delete(int[][] occupied, int x, int y) {
        if (mContentUri != null) {
            if (occupied[y][x] != 0) {
                int id = occupied[y][x];

                String selection = String.format("%s=?", "_id");
                String[] selectionArgs = {
                        String.valueOf(id)
                };

                delete(mContentUri, selection, selectionArgs);

                for (int[] a : occupied) {
                    for (int i = 0; i < a.length; i++) {
                        if (a[i] == id) {
                            a[i] = 0;
                        }
                    }
                }
            }
        } else {
            Log.i(LOG_TAG, "Content provider is not supported");
        }
    }

    /**
     * Only desktop items clear space. Each cell of the rectangle is visited, and because the
     * single-cell delete zeroes all cells of the item it removes, a 2 by 2 widget inside the area
     * is deleted once. The rectangle must lie inside the grid.
     */
    public void delete(int[][] occupied, int container, int x, int y, int w, int h) {
        if (container == CONTAINER_DESKTOP) {
            for (int i = y; i < y + h; i++) {
                for (int j = x; j < x + w; j++) {
                    if (occupied[i][j] != 0) {
                        delete(occupied, j, i);
                    }
                }
            }
        }
    }

    public int getScreenCount() {
        return mPageCnt;
    }

    /**
     * After the insert, the new row is read back and item._id is set from the stored row, so it
     * holds the id the provider actually kept. A null return means the insert failed or no
     * provider is available.
     */
    public Uri insertHSItem(HSItemInfo item) {
        Uri uri = null;

        if (mContentUri != null) {
            ContentResolver cr = mContext.getContentResolver();

            try {
                ContentValues cv = getContentValues(item);
                uri = cr.insert(mContentUri, cv);
                if (uri != null) {
                    Cursor c = cr.query(uri, null, null, null, null);
                    if (c != null) {
                        if (c.moveToNext()) {
                            item._id = getInt(c, IDX_ID);
                        }
                    } else {
                        return uri;
                    }
                    c.close();
                } else {
                    Log.e(LOG_TAG, "Failed to insert - " + cv.toString());
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, "Failed to insert into Launcher Content provider", e);
            }
        } else {
            Log.i(LOG_TAG, "Content provider is not supported");
        }

        return uri;
    }

    /**
     * mMaxId is advanced and copied into item._id before the insert is attempted, so even a failed
     * insert consumes an id. "_id" is written explicitly only for the settings authority;
     * otherwise the provider picks it and insertHSItem reads it back.
     */
    private ContentValues getContentValues(HSItemInfo item) {
        ContentValues values = new ContentValues();
        item._id = ++mMaxId;
        HSItemInfo.parse(mContext, item);
        if (kitkatAuthority) {
            values.put("_id", Integer.valueOf(item._id));
        }
        setContentValues(values, IDX_ITEMTYPE, "itemType", item.itemType);
        setContentValues(values, IDX_CONTAINER, "container", item.container);
        setContentValues(values, IDX_SCREEN, mColScreen, item.screen);
        setContentValues(values, IDX_CELLX, "cellX", item.cellX);
        setContentValues(values, IDX_CELLY, "cellY", item.cellY);
        setContentValues(values, IDX_SPANX, "spanX", item.spanX);
        setContentValues(values, IDX_SPANY, "spanY", item.spanY);
        setContentValues(values, IDX_TITLE, "title", item.title);
        setContentValues(values, IDX_INTENT, "intent", item.intent);
        setContentValues(values, IDX_ICONTYPE, "iconType", item.iconType);
        setContentValues(values, IDX_ICONPKG, "iconPackage", item.iconPackage);
        setContentValues(values, IDX_ICONRESOURCE, "iconResource", item.iconResource);
        setContentValues(values, IDX_ICONMOVIEURI, "iconMovieUri", item.iconMovieUri);
        setContentValues(values, IDX_ICON, "icon", item.icon);
        setContentValues(values, IDX_SHOW, "show", item.show);
        setContentValues(values, IDX_ICON_MODE, "iconMode", item.iconMode);
        setContentValues(values, IDX_IS_SYSTEM_APP, "isSystemApp", item.isSystemApp);
        setContentValues(values, IDX_COLOR, "color", item.color);
        setContentValues(values, IDX_PROFILEID, "profileId", item.profileId);
        setContentValues(values, IDX_APPWIDGETID, "appWidgetId", item.appWidgetId);
        return values;
    }

    /**
     * A null info, or a page index at or beyond mPageCnt, is ignored. A reset clears the page
     * first and then turns off overlap deletion. The work runs in two passes: top-level items and
     * folders are inserted first, and folder children follow once their folder's _id exists.
     */
    public void setHomeScreenInfo(final HomeScreenInfo info, boolean deleteOccupied) {
        if (info == null || info.getScreenIdx() >= mPageCnt) {
            return;
        }

        if (info.reset) {
            resetHomeScreen(info.getScreenIdx(), info.reset_fixed);
            deleteOccupied = false;
        }

        if (info.hsItems != null) {
            // This snapshot is taken once per page; the rectangle delete zeroes cells in it, so
            // later items see the freed space, but newly inserted items are never added to it.
            int[][] occ = getOccupiedId(info.getScreenIdx());
            List<HSItemInfo> parents = new ArrayList<HSItemInfo>();
            List<HSItemInfo> children = new ArrayList<HSItemInfo>();

            try {
                for (int i = 0; i < info.hsItems.size(); i++) {
                    HSItemInfo item = info.hsItems.get(i);
                    item.screen = info.getScreenIdx();
                    if (item.itemType != ITEM_TYPE_FOLDER) {
                        item.screen = info.getScreenIdx();
                    } else {
                        parents.add(item);
                    }

                    // A container of 0 or below is treated as a top-level location; a positive
                    // container marks an item that belongs inside a folder.
                    if (item.container <= 0) {
                        if (deleteOccupied) {
                            delete(occ, item.container, item.cellX, item.cellY, item.spanX,
                                    item.spanY);
                        }
                        insertHSItem(item);
                        if (Log.DEBUG && item.itemType == ITEM_TYPE_FOLDER) {
                            Log.d(LOG_TAG,
                                    "Folder name - " + item.title + " FolderId - " + item.folderId
                                    +
                                    " Id - " + item._id);
                        }
                    } else {
                        children.add(item);
                    }
                }

                for (int i = 0; i < children.size(); i++) {
                    HSItemInfo child = children.get(i);
                    // Children are matched by parentId against folderId only among the folders of
                    // this same page.
                    HSItemInfo parent = getParent(parents, child.parentId);
                    if (parent == null) {
                        Log.e(LOG_TAG,
                                "Failed to find shortcut parent - " + child.container + " - "
                                + child.appPkgName);
                    } else {
                        // For other authorities the folder's _id goes into the child's screen
                        // column. For the settings authority it goes into container, and the
                        // screen column takes the folder's running folderIdx, so a folder starting
                        // at 0 gives its children 0, 1, 2.
                        if (!kitkatAuthority) {
                            child.screen = parent._id;
                        } else {
                            child.screen = parent.folderIdx++;
                            child.container = parent._id;
                        }
                        insertHSItem(child);
                    }
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, "Failed to insert into Launcher Content provider", e);
            }
        }
    }

    public void setHomeScreenInfo(HomeScreenInfo[] infoset) {
        setHomeScreenInfo(infoset, false);
    }

    /**
     * The flag is passed to each page as deleteOccupied, and pages are applied in array order.
     */
    public void setHomeScreenInfo(HomeScreenInfo[] infoset, boolean reset) {
        if (null != infoset) {
            for (int i = 0; i < infoset.length; i++) {
                setHomeScreenInfo(infoset[i], reset);
            }
        }
    }

    /**
     * Calls initOccupied again so the reported sizes reflect current resources; this also
     * reallocates the occupancy array and can raise mPageCnt.
     */
    public String getHSInfo() {
        initOccupied();
        String pages = "\nNumber of Pages: " + mPageCnt;
        String height = "\nCell height: " + mCellH;
        String width = "\nCell width: " + mCellW;
        return pages + height + width;
    }

    public List<Integer> getWidgetIds() {
        return getWidgetIds("itemType=?",
                new String[] {
                    String.valueOf(ITEM_TYPE_APPWIDGET)
        });
    }

    /**
     * Reads column 0 of the one-column projection; ids of 0 or below are skipped.
     */
    public List<Integer> getWidgetIds(String where,
            String[] params) {
        List<Integer> ids = new ArrayList<Integer>();
        if (mContentUri != null) {
            ContentResolver cr = mContext.getContentResolver();
            Cursor c = null;
            try {
                String[] projection = {
                        "appWidgetId"
                };
                c = cr.query(mContentUri, projection, where, params, null);
                if (c != null) {
                    while (c.moveToNext()) {
                        int id = c.getInt(0);
                        if (id > 0) {
                            ids.add(id);
                        }
                    }
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        } else {
            Log.i(LOG_TAG, "Content provider is not supported");
        }
        return ids;
    }

    /**
     * Returns the first folder whose folderId equals parentId, or null when none matches.
     */
    private HSItemInfo getParent(List<HSItemInfo> parents, int parentId) {
        int cnt = parents.size();
        for (int i = 0; i < cnt; i++) {
            if (parents.get(i).folderId == parentId) {
                return parents.get(i);
            }
        }
        return null;
    }

    private HSItemInfo getParent(HomeScreenInfo[] infoset, int parentId) {
        HSItemInfo parent = null;

        for (int i = 0; i < infoset.length; i++) {
            if (infoset[i] != null && infoset[i].hsItems != null) {
                parent = getParent(infoset[i].hsItems, parentId);
            }
        }

        return parent;
    }

    /**
     * Rebuilds the layout from the whole table into an array of mPageCnt pages. Widget rows
     * (appWidgetId above -1) get their provider component name, folders take folderId from their
     * _id and are kept as candidate parents, shortcuts get their icon bytes, and applications get
     * their package name from the intent. Top-level rows on pages at or beyond mPageCnt are
     * dropped, and a null cursor gives null.
     */
    public HomeScreenInfo[] getHomeScreenInfo() {
        HomeScreenInfo[] infoset = null;
        Cursor c = null;
        HSItemInfo info = null;
        ContentResolver cr = mContext.getContentResolver();
        infoset = new HomeScreenInfo[mPageCnt];
        List<HSItemInfo> parents = new ArrayList<HSItemInfo>();
        List<HSItemInfo> children = new ArrayList<HSItemInfo>();

        try {
            if (mContentUri != null) {
                for (int i = 0; i < mPageCnt; i++) {
                    infoset[i] = new HomeScreenInfo(i);
                }
                c = cr.query(mContentUri, null, null, null, null);
                if (c != null) {
                    while (c.moveToNext()) {
                        info = new HSItemInfo();
                        info._id = getInt(c, IDX_ID);
                        info.itemType = getInt(c, IDX_ITEMTYPE);
                        info.container = getInt(c, IDX_CONTAINER);
                        info.screen = getInt(c, IDX_SCREEN);
                        info.cellX = getInt(c, IDX_CELLX);
                        info.cellY = getInt(c, IDX_CELLY);
                        info.spanX = getInt(c, IDX_SPANX);
                        info.spanY = getInt(c, IDX_SPANY);
                        info.title = getString(c, IDX_TITLE);
                        info.intent = getString(c, IDX_INTENT);
                        info.appWidgetId = getInt(c, IDX_APPWIDGETID);
                        info.iconType = getInt(c, IDX_ICONTYPE);
                        info.iconPackage = getString(c, IDX_ICONPKG);
                        info.iconResource = getString(c, IDX_ICONRESOURCE);
                        info.iconMovieUri = getString(c, IDX_ICONMOVIEURI);
                        info.show = getInt(c, IDX_SHOW);
                        info.iconMode = getInt(c, IDX_ICON_MODE);
                        info.isSystemApp = getInt(c, IDX_IS_SYSTEM_APP);
                        info.color = getInt(c, IDX_COLOR);
                        info.profileId = getInt(c, IDX_PROFILEID);

                        if (info.appWidgetId > -1) {
                            ComponentName appWidgetInfo = HSItemInfo.getAppWidgetInfo(mContext,
                                    info.appWidgetId);
                            if (appWidgetInfo != null) {
                                info.appWidgetName = appWidgetInfo.flattenToString();
                            }

                        } else if (info.itemType != ITEM_TYPE_APPLICATION) {
                            if (info.itemType != ITEM_TYPE_SHORTCUT) {
                                if (info.itemType == ITEM_TYPE_FOLDER) {
                                    info.folderId = info._id;
                                    parents.add(info);
                                }
                            } else {
                                info.icon = getBlob(c, IDX_ICON);
                            }
                        } else {
                            info.appPkgName = HSItemInfo.getAppPkgName(mContext, info.intent);
                        }

                        if (info.container <= 0) {
                            if (info.screen < mPageCnt) {
                                infoset[info.screen].hsItems.add(info);
                            }
                        } else {
                            children.add(info);
                        }
                    }

                    // The parent reference is the screen column for other authorities and
                    // container for the settings authority, the reverse of setHomeScreenInfo. The
                    // child's stored screen value is kept in folderIdx, then the child moves to
                    // its folder's page with parentId set to the folder id; children with no
                    // matching folder are left out.
                    for (int i = 0; i < children.size(); i++) {
                        HSItemInfo child = children.get(i);
                        int parentId = child.screen;
                        if (kitkatAuthority) {
                            parentId = child.container;
                        }
                        child.folderIdx = child.screen;
                        info = getParent(parents, parentId);
                        if (info != null) {
                            child.screen = info.screen;
                            child.parentId = info.folderId;
                            infoset[child.screen].hsItems.add(child);
                        }
                    }
                } else {
                    return null;
                }
            } else {
                Log.i(LOG_TAG, "Content provider is not supported");
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "Exception: " + e);
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return infoset;
    }

    /**
     * Removes every row inside the given container, going through the private delete so widget ids
     * held by those rows are released too.
     */
    private void deleteContainer(int id) {
        if (mContentUri != null) {
            ContentResolver cr = mContext.getContentResolver();
            String selection = String.format("%s=?", "container");
            String[] selectionArgs = {
                String.valueOf(id)
            };

            delete(mContentUri, selection, selectionArgs);
        } else {
            Log.i(LOG_TAG, "Content provider is not supported");
        }
    }

}
