package com.samsung.sta.mi.rm.ui;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.samsung.sta.mi.retailagent.library.R;
import com.samsung.sta.mi.rm.ui.base.CheckedTextActivity;
import com.samsung.sta.mi.rm.ui.custom.CheckedTextList;
import com.samsung.sta.mi.storage.store.AccountInfoStore;
import com.samsung.sta.mi.utils.EdmPolicyUtils;
import com.samsung.sta.mi.utils.Log;

import java.util.Collections;

/**
 * Lists the device accounts with their protection from removal; checking an account protects it,
 * unchecking lets a demo reset remove it again.
 */
public class AccountsActivity extends CheckedTextActivity {

	private static final String LOG_TAG = "AccountsActivity";

	public AccountsActivity() {
		super(R.string.no_device_accounts);
	}

	/**
	 * Protected accounts are those the account protection has stored.
	 */
	protected boolean isProtected(Account account) {
		// An account matches only by type and name together; the same name under another type is a
		// different account.
		return AccountInfoStore.getInstance(this).hasAccount(account.type, account.name);
	}

	@Override
	public void generateData() {
		// Each row shows the account's name with its type as the value.
		for (Account account : AccountManager.get(this).getAccounts()) {
			addItem(new CheckedTextList.CheckedTextInfo(0, account.name, account.type, isProtected(account)));
		}
	}

	@Override
	public void onSelectionChange(int position, String value, boolean isChecked) {
		Log.d(LOG_TAG, String.format("[%d] - %s - %s", position, value, String.valueOf(isChecked)));
		// A position past the list is logged and ignored, and no protection changes.
		if (position >= items_list.size()) {
			Log.e(LOG_TAG, "Invalid item");
			return;
		}
		CheckedTextList.CheckedTextInfo item = items_list.get(position);
		// mValue holds the account type and mName its name, as generateData added them; only this
		// one account's protection changes.
		EdmPolicyUtils.setAccountProtection(this, item.mValue, Collections.singletonList(item.mName), isChecked);
	}
}
