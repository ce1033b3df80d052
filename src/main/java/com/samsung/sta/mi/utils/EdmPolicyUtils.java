/*
 * Applies device policy switches for multi-window, the multi-window toolbar, a search app, pen
 * features, the task manager and Wi-Fi, each as a static call that takes a Context and the wanted
 * on/off state. Most methods first read the current state through a query helper and call the
 * matching update helper only when it differs, so repeating a call with the same value changes
 * nothing. Most failures are caught and logged instead of thrown, so callers learn little beyond
 * what allowMultiWindowMode returns. The pen path runs three phases in a fixed order.
 */
package com.samsung.sta.mi.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import java.lang.reflect.InvocationTargetException;

public class EdmPolicyUtils extends DmPolicyUtils {
    private static final String LOG_TAG = "EdmPolicyUtils";

    /**
     * Returns only the base class's result. When allow is true it also writes multi_window_enabled
     * = 1 through the settings package's content resolver, and a failed write is only logged. With
     * allow false the setting is left as it is.
     */
    public static boolean allowMultiWindowMode(Context context, boolean allow) {
        boolean result = DmPolicyUtils.allowMultiWindowMode(context, allow);

        // Turn-ON multi window mode from native app
        if (allow) {
            try {
                ContentResolver settingResolver = StaUtils.getPackageContext(context, "com.android.settings").getContentResolver();
                if (!Settings.System.putInt(settingResolver, "multi_window_enabled", 1)) {
                    Log.e(LOG_TAG, "Failed to turn ON multiwindow");
                }
            }
            catch (NoSuchMethodError nsme) {
                // NoSuchMethodError is an Error, not an Exception, so it needs its own catch to
                // keep a missing platform method from escaping this method.
                Log.e(LOG_TAG, "allowMultiWindowMode is not supported");
            }
            catch(Exception e) {
                Log.e(LOG_TAG, "allowMultiWindowMode.Exception - "+ e);
            }
        }
        return result;
    }

    /**
     * Sets multi-window mode first and ignores its result. It then toggles the toolbar package
     * only when that package's enabled state differs from the request. A failure in the toolbar
     * step is logged and does not undo the first step.
     */
    public static void enableMWToolbar(Context context, boolean enabled) {
        Log.d(LOG_TAG, "Enable/Disable MultiWindow Toolbar");
        allowMultiWindowMode(context, enabled); // 1. Enable/Disable MultiwindowMode
        try {
            // 2. Enable/Disable MWToolbar
            boolean currentMwToolbarState = getApplicationStateEnabled(context, "com.sec.android.app.FlashBarService");
            Log.d(LOG_TAG, "MultiWindow Toolbar allowed? - " + currentMwToolbarState);
            if (currentMwToolbarState != enabled) {
                updateApplicationState(context, "com.sec.android.app.FlashBarService", enabled);
            }
        } catch (Exception ex) {
            Log.e(LOG_TAG, "Allow/Disallow MultiWindow failure", ex);
        }
    }

    /**
     * Toggles the search app package only when its current state differs. For example, enabled
     * true with the app already enabled makes no update call. Each listed failure type is logged
     * separately, and the last catch takes any other Exception.
     */
    public static void enableSFinder(Context context, boolean enabled) {
        Log.d(LOG_TAG, "Enable/Disable SFinder");
        try {
            boolean currentSFinderAppState = getApplicationStateEnabled(context, "com.samsung.android.app.galaxyfinder");
            Log.d(LOG_TAG, "SFinder allowed? - " + currentSFinderAppState);

            if (currentSFinderAppState != enabled) {
                updateApplicationState(context, "com.samsung.android.app.galaxyfinder", enabled);
            }
        } catch (SecurityException secex) {
            Log.e(LOG_TAG, "SecurityException: " + secex);
        } catch (NoSuchMethodError nmerr) {
            Log.e(LOG_TAG, "NoSuchMethodError: " + nmerr);
        } catch (UnsupportedOperationException unex) {
            Log.e(LOG_TAG, "UnsupportedOperationException: " + unex);
        } catch (Exception ex) {
            Log.e(LOG_TAG, "Allow/Disallow SFinder failure", ex);
        }
    }

    /**
     * The three phases run in this order: package states, the share list, then the smart clip, air
     * command and air view modes. Phases A and C catch their own exceptions, so a failure inside
     * them does not stop the later phases.
     */
    public static void enableSPen(Context context, boolean enabled) {
        Log.d(LOG_TAG, "Enable/Disable SPen");

        enableSPen_PhaseA(context, enabled);
        enableSPen_PhaseB(context, enabled);
        enableSPen_PhaseC(context, enabled);
    }

    private static void enableSPen_PhaseA(Context context, boolean enabled) {
        Log.i(LOG_TAG, "Enable/Disable SPen - PhaseA");
        try {
            // QUICK MEMO
            boolean currentQuickMemoAppState = getApplicationStateEnabled(context, "com.samsung.android.quickmemo");
            Log.d(LOG_TAG, "SPen:QuickMemoAllowed allowed? - " + currentQuickMemoAppState);

            boolean currentCoverMemoAppState = getApplicationStateEnabled(context, "com.samsung.android.covermemo");
            Log.d(LOG_TAG, "SPen:CoverMemoAllowed allowed? - " + currentCoverMemoAppState);

            boolean currentRakeInAppState = getApplicationStateEnabled(context, "com.sec.android.app.rakein");
            Log.d(LOG_TAG, "SPen:RakeIn allowed? - " + currentRakeInAppState);

            boolean currentSmartClipServiceState = getApplicationStateEnabled(context, "com.sec.android.app.SmartClipService");
            Log.d(LOG_TAG, "SPen:SmartClipServiceAllowed allowed? - " + currentSmartClipServiceState);

            boolean currentFlashAnnoateSPenState = getApplicationStateEnabled(context, "com.sec.spen.flashannotate");
            Log.d(LOG_TAG, "crtSPenFlashAnnotateAllowed allowed? - " + currentFlashAnnoateSPenState);

            boolean currentDictionaryState = getApplicationStateEnabled(context, "com.sec.android.app.dictionary");
            Log.d(LOG_TAG, "SPen:Dictionary allowed? - " + currentDictionaryState);

            boolean currentSNoteState = getApplicationStateEnabled(context, "com.samsung.android.snote");
            Log.d(LOG_TAG, "SPen:SNote allowed? - " + currentSNoteState);

            boolean currentSFinderState = getApplicationStateEnabled(context, "com.samsung.android.app.galaxyfinder");
            Log.d(LOG_TAG, "SPen:SFinder allowed? - " + currentSFinderState);

            // If even one of the eight packages differs from the request, all eight are written in
            // a single batch call, including those already in the wanted state. For example, seven
            // enabled and one disabled with enabled true still updates all eight.
            if (currentQuickMemoAppState != enabled || currentCoverMemoAppState != enabled || currentRakeInAppState != enabled
                    || currentSmartClipServiceState != enabled || currentFlashAnnoateSPenState != enabled || currentDictionaryState != enabled
                    || currentSNoteState != enabled || currentSFinderState != enabled) {

                // This list must name the same eight packages read above. Otherwise a package
                // could be checked but never updated, or updated without being checked.
                String[] pkgs = { "com.samsung.android.quickmemo",
                                  "com.samsung.android.covermemo",
                                  "com.sec.android.app.rakein",
                                  "com.sec.android.app.SmartClipService",
                                  "com.sec.spen.flashannotate",
                                  "com.sec.android.app.dictionary",
                                  "com.samsung.android.snote",
                                  "com.samsung.android.app.galaxyfinder",
                                };

                updateApplicationState(context, pkgs, enabled);
            }
        } catch (Exception ex) {
            Log.e(LOG_TAG, "Exception: ", ex);
        }
    }

    private static void enableSPen_PhaseB(Context context, boolean enabled) {
        Log.i(LOG_TAG, "Enable/Disable SPen - PhaseB");
        allowShareList(context, enabled);
    }

    private static void enableSPen_PhaseC(Context context, boolean enabled) {
        Log.d(LOG_TAG, "Enable/Disable SPen - PhaseC");
        try {
            boolean currentSmartClipboardState = isSmartClipModeAllowed(context);
            Log.d(LOG_TAG, "SPen:SmartClipboard? - " + currentSmartClipboardState);

            boolean currentAirCommandState = isAirCommandModeAllowed(context);
            Log.d(LOG_TAG, "SPen:AirCommand allowed? - " + currentAirCommandState);

            boolean currentAirViewState = isAirViewModeAllowed(context);
            Log.d(LOG_TAG, "SPen:AirView allowed? - " + currentAirViewState);

            // As in phase A, one differing mode makes all three set calls run, in the order shown.
            if (currentSmartClipboardState != enabled || currentAirCommandState != enabled || currentAirViewState != enabled) {
                allowSmartClipMode(context, enabled);
                allowAirCommandMode(context, enabled);
                allowAirViewMode(context, enabled);
            }
        }
        catch (SecurityException secex) {
            Log.e(LOG_TAG, "SecurityException: " + secex);
        }
        catch (NoSuchMethodError nmerr) {
            Log.e(LOG_TAG, "NoSuchMethodError: " + nmerr);
        }
        catch (UnsupportedOperationException unex) {
            Log.e(LOG_TAG, "UnsupportedOperationException: " + unex);
        }
        catch (Exception ex) {
            Log.e(LOG_TAG, "Exception: ", ex);
        }
    }

    /**
     * Unlike the other toggles, both packages are updated on every call. The state comparison only
     * decides the flag passed to the three-argument overload, which runs before those updates.
     */
    public static void enableTaskManager(Context context, boolean enabled) {
        try {
            // 1. Get current state of Control Panel
            boolean currentCPState = getApplicationStateEnabled(context, "com.sec.android.app.controlpanel");
            Log.d(LOG_TAG, "ControlPanel allowed? - " + currentCPState);
            boolean isCPNeedsToChange = (currentCPState != enabled);

            // 2. Change state of Control Panel
            enableTaskManager(context, enabled, isCPNeedsToChange);

            // 3. Update states of Control Panel & Task Manager
            updateApplicationState(context, "com.sec.android.app.controlpanel", enabled);
            updateApplicationState(context, "com.sec.android.app.taskmanager", enabled);
        } catch (Exception ex) {
            Log.e(LOG_TAG, "Allow/Disallow TaskManager failure", ex);
        }
    }

    /**
     * Returns early when Wi-Fi is already in, or moving to, the requested state. For example,
     * enable true while the state is WIFI_STATE_ENABLING does nothing. Otherwise any running or
     * starting hotspot is switched off before setWifiEnabled is called.
     */
    public static void enableWifi(Context context, boolean enable) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        int wifiState = wifiManager.getWifiState();

        // Check to see if WiFi is on.
        if (enable == false) {
            // If WiFi is turned off already, then do not perform any operation.
            if (wifiState == WifiManager.WIFI_STATE_DISABLED || wifiState == WifiManager.WIFI_STATE_DISABLING) {
                return;
            }
        } else {
            // If WiFi is on already, then do not perform any operation.
            if (wifiState == WifiManager.WIFI_STATE_ENABLED || wifiState == WifiManager.WIFI_STATE_ENABLING) {
                return;
            }
        }

        try {
            // The hotspot state, its constants and setWifiApEnabled are reached by reflection
            // because they are not in the public SDK. If any lookup fails, the error is only
            // logged and the Wi-Fi change below still runs.
            int wifiApState = (Integer) WifiManager.class.getMethod("getWifiApState").invoke(wifiManager);
            int enabling = WifiManager.class.getField("WIFI_AP_STATE_ENABLING").getInt(wifiManager);
            int enabled = WifiManager.class.getField("WIFI_AP_STATE_ENABLED").getInt(wifiManager);

            // The hotspot is turned off whether Wi-Fi is being turned on or off.
            if ((wifiApState == enabling) || (wifiApState == enabled)) {
                WifiManager.class.getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class)
                                 .invoke(wifiManager, null, false);
            }

        } catch (NoSuchMethodException e) {
            Log.e(LOG_TAG, "NoSuchMethodException: " + e.getMessage());
        } catch (IllegalArgumentException e) {
            Log.e(LOG_TAG, "IllegalArgumentException: " + e.getMessage());
        } catch (IllegalAccessException e) {
            Log.e(LOG_TAG, "IllegalAccessException: " + e.getMessage());
        } catch (InvocationTargetException e) {
            Log.e(LOG_TAG, "InvocationTargetException: " + e.getMessage());
        } catch (NoSuchFieldException e) {
            Log.e(LOG_TAG, "NoSuchFieldException: " + e.getMessage());
        } catch (Throwable e) {
            Log.e(LOG_TAG, "Throwable: " + e.getMessage());
        }

        // A false return is only logged, since the method has no return value to report it.
        if (!wifiManager.setWifiEnabled(enable)) {
            Log.e(LOG_TAG, "wifi Enable Failure!");
        }
    }
}
