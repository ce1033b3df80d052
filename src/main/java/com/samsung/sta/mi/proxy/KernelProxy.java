/*
 * Reports whether a jig is attached by reading the first line of a fixed sysfs switch file and
 * checking it for the text "JIG". isJigConnection calls read, which returns the trimmed line, or
 * null when reading fails.
 */
package com.samsung.sta.mi.proxy;

import android.content.Context;

import com.samsung.sta.mi.utils.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class KernelProxy {
    private static final String LOG_TAG = "KernelProxy";    
    public static final String JIG_CONNECTION_CHECK = "JIG_CONNECTION_CHECK";  

    /**
     * Returns true only when read yields text containing "JIG", e.g. "JIG_UART" gives true, while
     * a missing file, an empty file or any other text gives false.
     */
    public static boolean isJigConnection(Context context) {
        String jig = KernelProxy.read(JIG_CONNECTION_CHECK);
        boolean jigConnection = false;
        if (jig != null) {
            if (jig.contains("JIG")) {
                jigConnection = true;
                Log.d(LOG_TAG, "Jig connected");
            }
        }
        Log.d(LOG_TAG, "jigConnection= " + jig);        
        return jigConnection;
    }
    
    /**
     * Returns the first line of /sys/class/sec/switch/attached_dev, trimmed, or null if the file
     * is empty or opening or reading it throws; exceptions are logged and never rethrown.
     */
    public static String read(String type) {
        String aLine = null;
        BufferedReader buf = null;
        try {
            buf = new BufferedReader(new FileReader("/sys/class/sec/switch/attached_dev"));
            if (buf != null) {
                aLine = buf.readLine();
                if (aLine != null) {
                    aLine = aLine.trim();
                }
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "Exception: " + e.getMessage());
        } finally {
            // buf is still null when the FileReader constructor threw, so only a reader that was
            // opened gets closed.
            if (buf != null) {
                try {
                    buf.close();
                } catch (IOException ie) {
                    Log.e(LOG_TAG, "IOException: " + ie.getMessage());
                }
            }
        }
        return aLine;
    }
}
