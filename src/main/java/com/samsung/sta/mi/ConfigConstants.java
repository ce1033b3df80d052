/*
 * Polling intervals written as minutes times 60: 3300, 2100 and 3420.
 */
package com.samsung.sta.mi;

public class ConfigConstants {

    public static final int POLLING_INTERVAL = 55 * 60;
    public static final int STAGGERED_POLLING_INTERVAL = 35 * 60;
    public static final int BOOTUP_STAGGERED_POLLING_INTERVAL = 57 * 60;

}
