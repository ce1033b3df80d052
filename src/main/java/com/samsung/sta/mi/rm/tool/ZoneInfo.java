/*
 * Holds a zone code and name; its string form is the name.
 */
package com.samsung.sta.mi.rm.tool;

public class ZoneInfo {

	public final String zoneCode;
	public final String zoneName;

	public ZoneInfo(String code, String zoneName)
	{
		this.zoneCode = code;
		this.zoneName = zoneName;
	}
	public String toString()
	{
		return this.zoneName;
	}
}
