/*
 * Removes every account known to the platform AccountManager one at a time, blocking the calling
 * thread until each removal reports back. A single process-wide instance holds the application
 * context and its AccountManager. For each account a fresh callback is created and passed to
 * removeAccount, then the caller waits on that callback's monitor until it sets its finished flag
 * and notifies. A failed removal is logged and the loop moves on to the next account.
 */
package com.samsung.sta.mi.dpm;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Context;

import com.samsung.sta.mi.utils.Log;

import java.io.IOException;

class AccountMgr {

    private static final String LOG_TAG = "AccountMgr";
    /**
     * Lazily created singleton, guarded by the synchronized getInstance.
     */
    private static AccountMgr gobj = null;

    private final AccountManager mAccountMgr;
    private final Context mContext;

    private AccountMgr(final Context context) {
        mContext = context;
        mAccountMgr = AccountManager.get(mContext);
    }

    public static synchronized AccountMgr getInstance(
                                final Context context) {
        if (gobj == null) {
            // Keeps the application context rather than the context passed in, so the long-lived
            // instance does not hold on to a caller's activity.
            gobj = new AccountMgr(context.getApplicationContext());
        }
        return gobj;
    }

    public void removeAll() {

        Account[] accounts = mAccountMgr.getAccounts();
        if (accounts != null) {

            for (Account currentAccount : accounts) {
                AccountMgrCallback accountMgrCallback = new AccountMgrCallback();
                mAccountMgr.removeAccount(currentAccount, accountMgrCallback, null);
                // Wait until the removal callback reports completion
                synchronized (accountMgrCallback) {
                    // The loop guards against spurious wakeups, and an interrupt is swallowed so
                    // the wait simply resumes.
                    while (!accountMgrCallback.finished) {
                        try {
                            accountMgrCallback.wait();
                        } catch (InterruptedException e) {
                        }
                    }
                    // result stays false when getResult threw, so cancellation, authenticator and
                    // I/O errors are also logged here as failures.
                    if (!accountMgrCallback.result) {
                        Log.e(LOG_TAG,
                                "Failed to delete account - " + currentAccount.name);
                    }
                }
            }
        }
    }

    private class AccountMgrCallback implements AccountManagerCallback<Boolean> {

        /**
         * Both flags are written and read only while holding this callback's monitor.
         */
        boolean result;
        boolean finished;

        AccountMgrCallback() {};
        @Override
        public void run(AccountManagerFuture<Boolean> future) {
            synchronized (this){
                try {
                    result = future.getResult();
                    Log.d(LOG_TAG, "Delete Account Result : " + result);
                }
                catch (OperationCanceledException e) {
                    Log.w(LOG_TAG, "Delete Account Result : " + e);
                } catch (AuthenticatorException e) {
                    Log.w(LOG_TAG, "Delete Account Result : " + e);
                } catch (IOException e) {
                    Log.w(LOG_TAG, "Delete Account Result : " + e);
                } finally {
                    // Set in finally so the waiting loop in removeAll is released even when
                    // getResult throws.
                    finished = true;
                    this.notifyAll();
                }
            }
        }
    }

}
