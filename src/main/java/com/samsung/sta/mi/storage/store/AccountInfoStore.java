/*
 * Keeps accounts, each a type and a name, in the account table on top of RMBaseSettings and
 * exposes them through IAccountInfoStore. Every record is keyed by a text id built from name and
 * type, so adding, removing or checking one account touches one row. Listing by type has no index
 * and loads each stored record in turn. The interface methods, except the no-argument getAccounts,
 * are synchronized on the single shared instance, which is created on first request.
 */
package com.samsung.sta.mi.storage.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.samsung.sta.mi.AppBase;
import com.samsung.sta.mi.storage.RMBaseSettings;
import com.samsung.sta.mi.store.AccountInfo;
import com.samsung.sta.mi.store.IAccountInfoStore;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AccountInfoStore extends RMBaseSettings<AccountInfo>
    implements StoreDefs, IAccountInfoStore {
    private static AccountInfoStore gObj;
    
    /**
     * Column positions from initColIndex; the account id position also becomes the inherited key
     * index.
     */
    public int IDX_ACCOUNT_ID, IDX_ACCOUNTS_TYPE, IDX_ACCOUNTS_NAME, IDX_ACCOUNTS_FLAGS;
    private static final String FIELD_SEPRATOR = ";";
    
    private AccountInfoStore(Context context) {
        super(context, ACCOUNTS_TABLE, ACCOUNTS_ID);
        
    }

    public static synchronized AccountInfoStore getInstance() {
        return getInstance(AppBase.getAppContext());
    }

    public static synchronized AccountInfoStore getInstance(Context context) {
        if(gObj == null) {
            gObj = new AccountInfoStore(context);
        }
        
        return gObj;
    }

    /**
     * Builds the row key as name, separator, type: type "mail" and name "user1" give "user1;mail".
     */
    private String getId(final String accountType, final String accountName) {
        return accountName + FIELD_SEPRATOR + accountType;
    }
    
    /*
     * IAccountInfoStore overrides
     */

    @Override
    public synchronized boolean setAccounts(String accountType,
            List<String> accountNames) {
       // &= keeps the loop going after a failure, so every name is still tried; the result is
       // false if any write failed and true for an empty list.
       boolean result = true;
        
       for (final String accountName : accountNames) {
            result &= setAccount(accountType, accountName);
        }
        
        return result;
    }

    @Override
    public synchronized boolean setAccount(final String accountType,
            final String accountName) {
        return setSetting(getId(accountType, accountName), new AccountInfo(accountType, accountName));
    }



    @Override
    public synchronized boolean clearAccount(final String accountType,
            final String accountName) {
        return super.clearSetting(getId(accountType, accountName));
    }


    @Override
    public synchronized List<String> getAccounts(final String accountType) {
        List<String> result = new ArrayList<String>();
        
        // These ids are the composite keys, not types, so each record is loaded to read its type.
        final Set<String> allTypes = super.getSettings();
        if(null != allTypes) {
            for (final String id : allTypes) {
                AccountInfo info = getSetting(id);
                if (info.type.equals(accountType)) {
                    result.add(info.name);
                }
            }
        }
        
        return result;
    }

    @Override
    public synchronized boolean hasAccount(final String accountType, final String accountName) {
        return super.hasSetting(getId(accountType, accountName));
    }
    
    /*
     * RMBaseSettings overrides
     */
    
    @Override
    protected void initColIndex(Cursor cursor) {
        IDX_ID = IDX_ACCOUNT_ID = cursor.getColumnIndex(ACCOUNTS_ID);
        IDX_ACCOUNTS_TYPE = cursor.getColumnIndex(ACCOUNTS_TYPE);
        IDX_ACCOUNTS_NAME = cursor.getColumnIndex(ACCOUNTS_NAME);
        IDX_ACCOUNTS_FLAGS = cursor.getColumnIndex(ACCOUNTS_FLAGS);

    }

    @Override
    protected AccountInfo readRecord(Cursor cursor) {
        // The record is built from its stored composite id; type, name and flags come from their
        // own columns.
        AccountInfo result = new AccountInfo(cursor.getString(IDX_ACCOUNT_ID));
        result.type = cursor.getString(IDX_ACCOUNTS_TYPE);
        result.name = cursor.getString(IDX_ACCOUNTS_NAME);
        result.flags = cursor.getInt(IDX_ACCOUNTS_FLAGS);

        return result;
    }

    @Override
    protected ContentValues getContentValues(AccountInfo data) {
        // The id column is left out here and supplied by addIdToCV instead.
        ContentValues cv = new ContentValues();
        cv.put(ACCOUNTS_TYPE, data.type);
        cv.put(ACCOUNTS_NAME, data.name);
        cv.put(ACCOUNTS_FLAGS, data.flags);

        return cv;
    }

    @Override
    public Set<AccountInfo> getAccounts() {
        Set<AccountInfo> result = new HashSet<AccountInfo>();
        // Loads every stored record one by one from its key.
        final Set<String> allTypes = super.getSettings();
        if(null != allTypes) {
            for (final String id : allTypes) {
                result.add(getSetting(id));
            }
        }

        return result;

    }

    @Override
    protected void addIdToCV(final String id, final ContentValues cv) {
        // Supplies the key column for writes, since getContentValues writes only type, name and
        // flags.
        cv.put(ACCOUNTS_ID, id);
    }
}
