/*
 * Callback contract for a settings change: key, value and deletion flag.
 */
package com.samsung.sta.mi.storage;

public interface IRMSettingsObserver<T> {
	public void onSettingsUpdated(String key, T value, boolean deleted);
}
