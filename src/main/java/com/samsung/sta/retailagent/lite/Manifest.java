/*
 * Custom permission names kept as constants, so code can refer to them without repeating the
 * literal strings.
 */
package com.samsung.sta.retailagent.lite;

public final class Manifest {
    public static final class permission {
        public static final String PERMISSION_REGISTER_RECEIVER = "com.samsung.sta.mi.PERMISSION_REGISTER_RECEIVER";
        public static final String SEND_DATA = "com.samsung.sea.retailagent.permission.SEND_DATA";
        public static final String STORE_INFO = "com.samsung.sea.retailagent.permission.STORE_INFO";
    }
}
