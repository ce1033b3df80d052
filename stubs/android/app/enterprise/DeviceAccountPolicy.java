package android.app.enterprise;

import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the account policy of the device vendor's enterprise service (a device service, not
 * available off the device). It keeps this admin's addition and removal black lists per account
 * type and answers the account types the platform's account manager knows; nothing else.
 */
public class DeviceAccountPolicy {

	private final Context mContext;
	private final Map<String, Set<String>> mAdditionBlackList = new HashMap<String, Set<String>>();
	private final Map<String, Set<String>> mRemovalBlackList = new HashMap<String, Set<String>>();
	private final Map<String, Set<String>> mRemovalWhiteList = new HashMap<String, Set<String>>();

	DeviceAccountPolicy(Context context) {
		mContext = context;
	}

	public List<String> getSupportedAccountTypes() {
		List<String> types = new ArrayList<String>();
		for (AuthenticatorDescription a : AccountManager.get(mContext).getAuthenticatorTypes()) {
			types.add(a.type);
		}
		return types;
	}

	private static Set<String> list(Map<String, Set<String>> lists, String type) {
		Set<String> entries = lists.get(type);
		if (entries == null) {
			entries = new LinkedHashSet<String>();
			lists.put(type, entries);
		}
		return entries;
	}

	public synchronized boolean addAccountsToAdditionBlackList(String type, List<String> accounts) {
		list(mAdditionBlackList, type).addAll(accounts);
		return true;
	}

	public synchronized boolean removeAccountsFromAdditionBlackList(String type, List<String> accounts) {
		list(mAdditionBlackList, type).removeAll(accounts);
		return true;
	}

	public synchronized boolean clearAccountsFromAdditionBlackList(String type) {
		mAdditionBlackList.remove(type);
		return true;
	}

	public synchronized boolean addAccountsToRemovalBlackList(String type, List<String> accounts) {
		list(mRemovalBlackList, type).addAll(accounts);
		return true;
	}

	public synchronized boolean removeAccountsFromRemovalBlackList(String type, List<String> accounts) {
		list(mRemovalBlackList, type).removeAll(accounts);
		return true;
	}

	public synchronized List<AccountControlInfo> getAccountsFromRemovalBlackLists(String type) {
		return controlInfo(mRemovalBlackList, type);
	}

	public synchronized List<AccountControlInfo> getAccountsFromRemovalWhiteLists(String type) {
		return controlInfo(mRemovalWhiteList, type);
	}

	/**
	 * One entry for this admin when it has set a list for the type.
	 */
	private List<AccountControlInfo> controlInfo(Map<String, Set<String>> lists, String type) {
		List<AccountControlInfo> result = new ArrayList<AccountControlInfo>();
		Set<String> entries = lists.get(type);
		if (entries != null && !entries.isEmpty()) {
			AccountControlInfo info = new AccountControlInfo();
			info.adminPackageName = mContext.getPackageName();
			info.entries.addAll(entries);
			result.add(info);
		}
		return result;
	}

	/**
	 * Empties this admin's lists for the type (its accounts are gone).
	 */
	synchronized void forget(String type) {
		mAdditionBlackList.remove(type);
		mRemovalBlackList.remove(type);
		mRemovalWhiteList.remove(type);
	}
}
