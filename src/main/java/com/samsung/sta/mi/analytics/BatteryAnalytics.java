package com.samsung.sta.mi.analytics;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.samsung.sta.mi.model.DiagnosticsInfo;
import com.samsung.sta.mi.utils.DeviceUtils;

/**
 * Battery state for the diagnostics: the sticky battery broadcast gives level, status, health,
 * plug, temperature and voltage; BatteryManager gives capacity, charge counter and currents.
 */
public class BatteryAnalytics {

    /**
     * Null when no battery broadcast has been sent yet.
     */
    public static DiagnosticsInfo.BatteryInfo getBatteryInfo(Context context) {
        // A null receiver registers nothing and only returns the sticky broadcast.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return null;
        }
        DiagnosticsInfo.BatteryInfo info = new DiagnosticsInfo.BatteryInfo();
        info.setLevel(DeviceUtils.getBatteryPercentage(battery));
        info.setStatus(battery.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN));
        info.setHealth(battery.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN));
        // 0 means not plugged in.
        info.setCharger(battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0));
        // tenths of a degree Celsius, millivolts
        info.setTemperature(battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10.0);
        // A temperature of 251 becomes 25.1 degrees and a voltage of 4150 becomes 4.15 V.
        info.setVoltage(battery.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0) / 1000.0);

        BatteryManager manager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        if (manager != null) {
            // Charge counter and currents are in microampere-hours and microamperes; an
            // unsupported property reads as Integer.MIN_VALUE or 0.
            info.setCapacity(manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY));
            info.setCharge(manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER));
            int currentNow = manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);
            // Current and current-now carry the same reading.
            info.setCurrent(currentNow);
            info.setCurrentNow(currentNow);
            info.setCurrentAvg(manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_AVERAGE));
        }
        return info;
    }
}
