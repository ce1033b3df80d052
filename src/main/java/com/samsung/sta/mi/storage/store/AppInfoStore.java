/*
 * Stores a set of flag bits per package name in the app info table on top of RMBaseSettings, with
 * the package name as key. Reads go through getFlags, which reports 0 for a package with no row.
 * Writes go through setFlag, which deletes the row when the flags become 0, so an absent row and
 * zero flags mean the same. addFlag and removeFlag read the current value, change bits and write
 * the result back through setFlag.
 */
package com.samsung.sta.mi.storage.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.samsung.sta.mi.AppBase;
import com.samsung.sta.mi.storage.RMBaseSettings;
import com.samsung.sta.mi.store.IAppInfoStore;
import com.samsung.sta.mi.utils.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class AppInfoStore extends RMBaseSettings<AppInfoStore.AppInfo>
                           implements StoreDefs, IAppInfoStore {
    /**
     * Row value: package name plus its flag bits. As a non-static inner class, each instance is
     * tied to an enclosing store instance.
     */
    class AppInfo {
        String packageName;
        int flags;
    }
    private static AppInfoStore gObj;
    private static final String LOG_TAG = AppInfoStore.class.getSimpleName();
    
    /**
     * This declares its own IDX_ID, so initColIndex also sets the base class field of that name.
     */
    public int IDX_ID, IDX_PKG_NAME, IDX_FLAGS;
    
    private AppInfoStore(Context context) {
        super(context, APPINFO_TABLE, PKG_NAME);
        
    }

    public static synchronized AppInfoStore getInstance() {
        return getInstance(AppBase.getAppContext());
    }

    public static synchronized AppInfoStore getInstance(Context context) {
        if(gObj == null) {
            gObj = new AppInfoStore(context);
        }
        
        return gObj;
    }

    @Override
    protected void initColIndex(final Cursor cursor) {
        // The inherited IDX_ID, this class's IDX_ID and IDX_PKG_NAME all point at the package name
        // column, which is also the key given to the constructor.
        super.IDX_ID = IDX_ID = IDX_PKG_NAME = cursor.getColumnIndex(PKG_NAME);
        IDX_FLAGS = cursor.getColumnIndex(APP_FLAGS);
    }

    @Override
    protected AppInfo readRecord(final Cursor cursor) {
        AppInfo result = new AppInfo();
        result.packageName = cursor.getString(IDX_PKG_NAME);
        result.flags = cursor.getInt(IDX_FLAGS);
        
        return result;
    }

    @Override
    protected ContentValues getContentValues(final AppInfo data) {
        ContentValues cv = new ContentValues();
        cv.put(PKG_NAME, data.packageName);
        cv.put(APP_FLAGS, data.flags);
        
        return cv;
    }
    
    
    /*
     * IAppInfoStore overrides
     */
    @Override
    public Map<String, Integer> getAll() {
        Map<String, Integer> result = new HashMap<String,Integer>();
        // Each key triggers its own getFlags lookup rather than reading all values in one pass.
        final Set<String> allPkgs = getAllKeys();
        if(null != allPkgs) {
            for(final String pkg : allPkgs) {
                result.put(pkg, getFlags(pkg));
            }
        }
        
        return result;
    }

    public synchronized int getFlags(final String pkgName) {
        AppInfo info = super.getSetting(pkgName);
        return (null != info) ? info.flags : 0;
    }
    
    @Override
    public synchronized boolean hasSetting(final String pkgName) {
        boolean result = super.hasSetting(pkgName);
        // Logs each lookup at info level with the package and the answer.
        Log.i(LOG_TAG, String.format("hasSetting(%s) - %s", pkgName, String.valueOf(result)));
        return result;
    }
    
    @Override
    public void addFlag(final String pkgName, final int flag) {
        int flagVal = getFlags(pkgName);
        // Example: stored 0b0101 with flag 0b0010 gives 0b0111; a package with no row starts from
        // 0.
        setFlag(pkgName, flagVal |= flag);
    }
    
    @Override
    public void removeFlag(final String pkgName, final int flag) {
        int flagVal = getFlags(pkgName);
        // Example: stored 0b0111 without 0b0010 gives 0b0101; clearing the last set bit gives 0,
        // which setFlag turns into a delete.
        setFlag(pkgName, flagVal &= ~flag);
    }
    
    @Override
    public void setFlag(final String pkgName, int flag) {
        // Zero flags remove the row instead of storing 0, so through this path only packages with
        // some flag set keep a row.
        if(flag != 0) {
            AppInfo info = new AppInfo();
            info.packageName = pkgName;
            info.flags = flag;
            setSetting(pkgName, info);
        }
        else {
            clearSetting(pkgName);
        }
    }


}
