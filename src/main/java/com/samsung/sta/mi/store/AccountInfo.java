/*
 * Plain record of an account's type, optional name and integer flags; the shorter constructors
 * default name to null and flags to zero.
 */
package com.samsung.sta.mi.store;

public class AccountInfo {
	public String type;
	public String name;
	public int flags;
	
	public AccountInfo(String type) {
		this(type, null, 0);
	}
	public AccountInfo(String type, String name) {
		this(type, name, 0);
	}
	public AccountInfo(String type, String name, int flags) {
		this.type = type;
		this.name = name;
		this.flags = flags;
	}
}
