/*
 * Callbacks a component implements to hear PowerOptimizer's battery, power-save and user-activity
 * events.
 */
package com.samsung.sta.mi.rm.power;

public interface PowerOptimizable {
	public void onPowerLevelChange(int level, boolean isPowerConnected);

	public void onPowerSave(boolean flag);

	public void onPowerStateChange(int customeLevel);

	public void onUserActivity(boolean flag);
}
