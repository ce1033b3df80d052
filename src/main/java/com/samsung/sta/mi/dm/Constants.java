/*
 * Shared constants: three app-state codes numbered 0 to 2, and a one-entry package list.
 */
package com.samsung.sta.mi.dm;

public interface Constants {

    public static final int APP_STATE_NONE = 0;
    public static final int APP_STATE_ADMIN_ACTIVATION = 1;
    public static final int APP_STATE_ADMIN_REMOVAL = 2;

    public static final String[] CANNOT_DISABLE_APPS = {
        "com.android.settings"
    };

}
