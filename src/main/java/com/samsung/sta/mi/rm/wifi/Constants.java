/*
 * Holds the intent actions and extra keys shared by WiFiController and the receiver. REQUEST
 * actions are broadcast to ask for a backup or restore, RESPONSE actions come back with the
 * outcome, and LOCAL_RESPONSE actions carry that outcome to listeners inside the app.
 */
package com.samsung.sta.mi.rm.wifi;

public class Constants {

    static final String REQUEST_BACKUP_WIFIWPACONF =
            "com.sec.android.intent.action.REQUEST_BACKUP_WIFIWPACONF";

    static final String REQUEST_RESTORE_WIFIWPACONF =
            "com.sec.android.intent.action.REQUEST_RESTORE_WIFIWPACONF";

    public static final String RESPONSE_BACKUP_WIFIWPACONF =
            "com.sec.android.intent.action.RESPONSE_BACKUP_WIFIWPACONF";

    public static final String RESPONSE_RESTORE_WIFIWPACONF =
            "com.sec.android.intent.action.RESPONSE_RESTORE_WIFIWPACONF";

    /**
     * Result code extra; WiFiController treats 0 as success and a missing value as 1, which it
     * handles as failure.
     */
    public static final String EXTRAS_RESULT= "RESULT";
    /*package*/ static final String EXTRAS_SAVE_PATH= "SAVE_PATH";
    /*package*/ static final String EXTRAS_SOURCE= "SOURCE";
    /*package*/ static final String EXTRAS_SESSION_KEY= "SESSION_KEY";


    /**
     * Sent as a local broadcast with the result code once a matching backup response has been
     * handled.
     */
    public static final String LOCAL_RESPONSE_BACKUP_WIFIWPACONF =
        "com.samsung.sta.mi.rm.wifi.intent.action.RESPONSE_BACKUP_WIFIWPACONF";

    public static final String LOCAL_RESPONSE_RESTORE_WIFIWPACONF =
        "com.samsung.sta.mi.rm.wifi.intent.action.RESPONSE_RESTORE_WIFIWPACONF";
}
