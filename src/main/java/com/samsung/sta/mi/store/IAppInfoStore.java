package com.samsung.sta.mi.store;

import java.util.Map;

/**
 * Per-package flag store; flags are single bits, so several can be combined with bitwise OR in one
 * int.
 */
public interface IAppInfoStore {
	int FLAG_DISABLE            = 0x0001;  // Cannot disable
	int FLAG_BLOCK_UNINSTALL    = 0x0002;  // Cannot uninstall
	int FLAG_PREVENT_CLEAR_DATA = 0x0004;  // Prevent Clear Data
	int FLAG_PREVENT_FORCE_STOP = 0x0008;  // Prevent Force Stop
	int FLAG_AUTO_TIME          = 0x0010;  // Auto Time
	int FLAG_COMPONENT          = 0x0020;  // Modify Component State
	int FLAG_HIDE               = 0x0040;  // Hide app
	
	/**
	 * setFlag replaces the whole value, while addFlag and removeFlag change only the given bits.
	 */
	void setFlag(String packageName, int flag);
	void addFlag(String packageName, int flag);
	void removeFlag(String packageName, int flag);
	Map<String, Integer> getAll();
}
