/*
 * Table and column names for the app info and account stores.
 */
package com.samsung.sta.mi.storage.store;

public interface StoreDefs {
    /**
     * PKG_NAME is both the app info key and its column, while ACCOUNTS_ID holds the composite
     * name;type key.
     */
    public static final String APPINFO_TABLE = "appinfo_store",
                                PKG_NAME = "package_name",
                                APP_FLAGS = "flags",
                                
                                
                                ACCOUNTS_TABLE = "accounts_protection",
                                ACCOUNTS_ID = "account_id",
                                ACCOUNTS_TYPE = "account_type",
                                ACCOUNTS_NAME = "account_name",
                                ACCOUNTS_FLAGS = "account_flags";
}
