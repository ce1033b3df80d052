package com.samsung.sta.mi.rm.accounts;

import android.content.Context;

import com.samsung.sta.mi.dm.AccountInfo;
import com.samsung.sta.mi.utils.EdmPolicyUtils;

import java.util.List;
import java.util.regex.PatternSyntaxException;

/**
 * Answers whether the device policy lets an account be removed.
 */
public class DeviceAccount {
	private static DeviceAccount gObj = null;

	private final Context mContext;

	private DeviceAccount(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized DeviceAccount getInstance(Context context) {
		if (gObj == null) {
			gObj = new DeviceAccount(context);
		}
		return gObj;
	}

	/**
	 * False when an entry of the removal blacklist matches the account and no entry of the
	 * whitelist does; entries are account names or patterns of them.
	 */
	public boolean isAccountRemovalAllowed(String type, String name) {
		// A whitelist match overrides the blacklist. When the blacklist does not match, removal is
		// allowed whatever the whitelist holds.
		return !matches(EdmPolicyUtils.getAccountsFromRemovalBlackLists(mContext, type), name)
				|| matches(EdmPolicyUtils.getAccountsFromRemovalWhiteLists(mContext, type), name);
	}

	private static boolean matches(List<AccountInfo> lists, String name) {
		if (lists != null) {
			for (AccountInfo info : lists) {
				if (info.entries == null) {
					continue;
				}
				for (String entry : info.entries) {
					// Each entry is tried as an exact name, then as a regular expression.
					// String.matches must match the whole name.
					if (entry.equals(name) || matchesPattern(name, entry)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	private static boolean matchesPattern(String name, String pattern) {
		try {
			return name.matches(pattern);
		} catch (PatternSyntaxException e) {
			return false;
		}
	}
}
