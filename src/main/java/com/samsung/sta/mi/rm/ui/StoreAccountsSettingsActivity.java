package com.samsung.sta.mi.rm.ui;

import android.accounts.Account;

import com.samsung.sta.mi.config.Config;
import com.samsung.sta.mi.config.model.StoreDefineAccount;

import java.util.List;

/**
 * The device accounts for builds without the device policy manager: an account is also shown as
 * protected when it matches one of the store accounts of the configuration (type, and name as a
 * pattern), which the service protects and a demo reset keeps.
 */
public class StoreAccountsSettingsActivity extends AccountsActivity {

	@Override
	protected boolean isProtected(Account account) {
		// A null list means no store accounts are configured, and the base class alone decides.
		List<StoreDefineAccount> storeAccounts = Config.instance(getApplicationContext()).getAccounts();
		if (storeAccounts != null) {
			for (StoreDefineAccount storeAccount : storeAccounts) {
				// The type must match exactly, while the configured name is a regular expression
				// that String.matches applies to the whole account name, not to a part of it.
				if (account.type.equals(storeAccount.getType()) && account.name.matches(storeAccount.getName())) {
					return true;
				}
			}
		}
		return super.isProtected(account);
	}
}
