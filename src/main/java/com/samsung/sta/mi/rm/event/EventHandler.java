/*
 * Chooses the Wi-Fi frequency band after a network state change. handleWifiStateChange makes the
 * decision on a new background thread, holding a shared lock, and reads the current band through
 * WifiManagerProxy. isWifiConnected gates the decision, and getConnectionFrequency supplies a
 * fallback frequency from scan results. When 5 GHz is forced and either the link or a same-SSID
 * scan result is at 5 GHz, it sets band 1. When forcing is off, Wi-Fi is down or connection info
 * is missing, it sets band 0, which the logs call AUTO. A current band of 2 leaves the setting
 * untouched.
 */
package com.samsung.sta.mi.rm.event;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.proxy.WifiManagerProxy;

import com.samsung.sta.mi.rm.utils.Log;

import java.util.List;

public class EventHandler {
    private static final String LOG_TAG = EventListener.class.getName();

    /**
     * Shared lock held for the whole of each band decision. Threads started by rapid successive
     * events therefore run one after another instead of interleaving their reads and
     * setFrequencyBand calls.
     */
    private static Object gSync = new Object();

    /**
     * Returns the frequency in MHz of the scan result whose SSID and BSSID both match, or 0 when
     * none does. The loop does not stop at a match, so if several entries match, the last one
     * wins.
     */
    private static int getConnectionFrequency(String targetSSID, String bssid,
            List<ScanResult> scanResults) {

        int connFrequency = 0;
        for (int i = 0; i < scanResults.size(); i++) {
            ScanResult scanResult = scanResults.get(i);
            if (targetSSID.equals(scanResult.SSID) &&
                    bssid.equals(scanResult.BSSID)) {
                connFrequency = scanResult.frequency;
            }
        }

        return connFrequency;
    }

    public static void handleWifiStateChange(final Context context, final boolean force5GHzFrequency) {
        // The decision runs on a fresh thread so the caller returns without waiting on Wi-Fi
        // manager calls. Both parameters are final so the anonymous Runnable can capture them.
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (gSync) {
                    Context appContext = context;
                    WifiManagerProxy wifiProxy = WifiManagerProxy.getInstance(appContext);
                    int frequencyBand = wifiProxy.getFrequencyBand();
                    // Band 2 is left alone entirely, as the log in the else branch says. Every
                    // other current band goes on to the connection checks.
                    if (frequencyBand != 2) {
                        if (EventHandler.isWifiConnected(context)) {
                            WifiInfo wifiInfo = wifiProxy.getWifiManager().getConnectionInfo();
                            if (wifiInfo != null) {
                                if (force5GHzFrequency) {
                                    Log.i(LOG_TAG, "Force to use 5Ghz frequency band");

                                    // Band 1 is the one the else branch logs as 5 GHz already, so
                                    // no switch is attempted for it.
                                    if (frequencyBand != 1) {
                                        Log.i(LOG_TAG, String.format("Connected Wifi link speed - %d Mbps",
                                                wifiInfo.getLinkSpeed()));
                                        // WifiInfo.getSSID wraps a plain SSID in double quotes,
                                        // and scan result SSIDs carry none, so the quotes are
                                        // removed before comparing.
                                        String connectedSSID = wifiInfo.getSSID().replaceAll("\"", "");
                                        String bssid = wifiInfo.getBSSID();
                                        // Starting value from the proxy. It is overwritten when
                                        // the description token is found, and a result of 0 from
                                        // either source triggers the scan-result lookup below.
                                        int frequency = WifiManagerProxy.getActiveConnectionFrequency(context);

                                        // Prefer the frequency reported in the WifiInfo description, if present
                                        String info = wifiInfo.toString();
                                        final String TOKEN = "mFrequency:";
                                        // Example: a description containing "mFrequency: 5180 MHz,
                                        // ..." is trimmed after the token to "5180 MHz, ...". The
                                        // first space is at 4, so the value becomes 5180. With no
                                        // space, the text before the first comma is used; with
                                        // neither, the whole remainder is parsed. Only a token
                                        // found after position 0 is used.
                                        int index = info.indexOf(TOKEN);
                                        if (index > 0) {
                                            String frequencyInfo = info.substring(index + TOKEN.length()).trim();
                                            int stringIndex = frequencyInfo.indexOf(" ");
                                            if(stringIndex > 0) {
                                                frequencyInfo = frequencyInfo.substring(0, stringIndex);
                                            } else {
                                                stringIndex = frequencyInfo.indexOf(",");
                                                if(stringIndex > 0) {
                                                    frequencyInfo = frequencyInfo.substring(0, stringIndex);
                                                }
                                            }

                                            frequency = Integer.valueOf(frequencyInfo);
                                        }

                                        // Kept outside the fallback so the 2 GHz branch can reuse
                                        // a list that was already fetched instead of fetching it
                                        // again.
                                        List<ScanResult> scanResults = null;
                                        if(frequency == 0) {
                                            scanResults = wifiProxy.getScanResults();
                                            frequency = getConnectionFrequency(connectedSSID, bssid,
                                                    scanResults);
                                        }

                                        Log.d(LOG_TAG, String.format("Connected Wifi link speed - %d MHz",
                                                frequency));
                                        // Integer division gives GHz: 5180/1000 = 5, so band 1 is
                                        // set, while 2437/1000 = 2 falls through to the scan
                                        // check.
                                        if (frequency / 1000 >= 5) {
                                            Log.d(LOG_TAG, "Switching to 5 Ghz frequency band");
                                            wifiProxy.setFrequencyBand(1, true);
                                        } else {
                                            // Connected on 2 Ghz; switch to 5 Ghz if the same SSID
                                            // is also visible on a 5 Ghz frequency.
                                            if (scanResults == null) {
                                                scanResults = wifiProxy.getScanResults();
                                            }

                                            // Any entry with the same SSID above 2 GHz is enough,
                                            // whatever its BSSID; for example, 5745/1000 = 5. The
                                            // loop stops at the first such entry so the band is
                                            // set once. With a null list, nothing changes.
                                            if (scanResults != null) {
                                                for (int i = 0; i < scanResults.size(); i++) {
                                                    ScanResult scanResult = scanResults.get(i);
                                                    if (connectedSSID.equals(scanResult.SSID) &&
                                                            (scanResult.frequency / 1000) > 2) {
                                                        Log.d(LOG_TAG, "Switching to 5 Ghz frequency band");
                                                        wifiProxy.setFrequencyBand(1, true);
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        Log.d(LOG_TAG, "Current frequency band is 5 Ghz. No need to switch.");
                                    }
                                } else {
                                    // With forcing off, band 0 is set on every connected event,
                                    // even when it is already in effect.
                                    wifiProxy.setFrequencyBand(0, true);
                                    Log.d(LOG_TAG,
                                            "DO NOT Force to use 5Ghz frequency band. Switching as " +
                                                    "AUTO (in case it was earlier set as 5Ghz)");
                                }
                            } else {
                                wifiProxy.setFrequencyBand(0, true);
                                Log.d(LOG_TAG, "Unable to fetch Wifi info. Switching to AUTO frequency band");
                            }
                        } else {
                            // Also reached when Wi-Fi drops, so a disconnection undoes a forced 5
                            // GHz setting.
                            wifiProxy.setFrequencyBand(0, true);
                            Log.d(LOG_TAG, "Wifi not connected. Switching to AUTO frequency band");
                        }
                    } else {
                        Log.d(LOG_TAG, "Do not switch to 5 GHz if not auto.");
                    }
                }
            }
        }).start();
    }

    /**
     * Reads the Wi-Fi network's state from ConnectivityManager. NetworkInfo.isConnected is true
     * only for an established link, not while connecting.
     */
    public static boolean isWifiConnected(Context context) {
        // Check Wifi
        ConnectivityManager manager = 
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean isConnected = networkInfo.isConnected();
        
        return isConnected;
    }
}
