/*
 * Declares a store of account names grouped by type, with boolean-returning writes, per-type
 * lookups and a set of every stored AccountInfo record.
 */
package com.samsung.sta.mi.store;

import java.util.List;
import java.util.Set;

public interface IAccountInfoStore {
	
	public boolean setAccount(String type, String name);
	public boolean setAccounts(String type, List<String> names);
	public boolean clearAccount(String type, String name);	
	public List<String> getAccounts(String type);
	public boolean hasAccount(String type, String name);
	public Set<AccountInfo> getAccounts();

}
