/*
 * Hands out the account and app info stores behind the IDBStore interface, as a lazily created
 * singleton holding the application context.
 */
package com.samsung.sta.mi.storage.store;

import android.content.Context;

import com.samsung.sta.mi.store.IAccountInfoStore;
import com.samsung.sta.mi.store.IAppInfoStore;
import com.samsung.sta.mi.store.IDBStore;

public class DBStore implements IDBStore{
    private static DBStore gObj = null;
    private final Context mContext;

    DBStore(Context context) {
        mContext = context;
    }
    public static synchronized DBStore getInstance(Context context) {

        if(null == gObj) {
            // The application context is kept rather than the caller's, so the long-lived
            // singleton does not hold on to a shorter-lived context.
            gObj = new DBStore(context.getApplicationContext());
        }
        return gObj;
    }
    /*
     * IDBStore overrides
     */
    @Override
    public IAccountInfoStore getAccountStore() {
        // The store keeps whichever context first created it, so this context matters only on
        // first use.
        return AccountInfoStore.getInstance(mContext);
    }
    @Override
    public IAppInfoStore getAppInfoStore() {
        return AppInfoStore.getInstance(mContext);
    }
}
