/*
 * Holds one stored connection-failure record: an id, the ssid and a repeat counter, on top of the
 * failure fields inherited from ConnFailureInfo. copyFailureInfo loads those fields from a
 * reported failure, and toString prints only the non-null fields, followed by the counter.
 */
package com.samsung.sta.mi.storage.connection;

public class ConnDetails extends ConnFailureInfo
{
	public final int _id;
	
	public final String ssid;
	
	public int counter;
	
	public ConnDetails(int id, String ssid)
	{
		_id = id;
		this.ssid = ssid;
		counter = 1;
	}
	
	public ConnDetails(String ssid)
	{
		this(-1, ssid);
	}
	
	public void copyFailureInfo(ConnFailureInfo info)
	{
		this.errorCode = info.errorCode;
		this.errorMsg = info.errorMsg;
		this.errorTime = info.errorTime;
		this.opType = info.opType;
		this.opCode = info.opCode;
		this.opDetails = info.opDetails;
		// A fresh failure counts once; addOrUpdateRecord replaces this with the stored count plus
		// one when a matching row exists.
		this.counter = 1;
	}
	
	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		builder.append("Error Code: " + errorCode);
		if(errorMsg != null)
			builder.append("\nError Msg: " + errorMsg);
		if(errorTime != null)
			builder.append("\nDate/Time: " + errorTime);
		if(opType != null)
			builder.append("\nOperation Type: " + opType);
		if(opCode != null)
			builder.append("\nOperation Code: " + opCode);
		if(opDetails != null)
			builder.append("\nOperation Details: " + opDetails);
		builder.append("\nCounter: " + counter);
		return builder.toString();
	}
}
