/*
 * Declares access to the account store and the app info store.
 */
package com.samsung.sta.mi.store;

public interface IDBStore {
	public IAccountInfoStore getAccountStore();
	public IAppInfoStore getAppInfoStore();
}
