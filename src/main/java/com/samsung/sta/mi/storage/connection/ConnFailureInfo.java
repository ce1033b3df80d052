package com.samsung.sta.mi.storage.connection;

import com.samsung.sta.mi.utils.TimeUtils;

/**
 * This has information about a particular connection failure.
 */
public class ConnFailureInfo
{
	/**
	 * error code.
	 */
	public int errorCode;
	
	/**
	 * error message.
	 */
	public String errorMsg;
	
	/**
	 * error time.
	 */
	public String errorTime;
	
	/**
	 * type of operation {@link ConnectionStorageDefs}  
	 */
	public String opType;
	
	/**
	 * unique error code under each type
	 */
	public String opCode;
	
	/**
	 * more details on the operation.
	 */
	public String opDetails;
	
	/**
	 * For filling in initial data
	 */
	public ConnFailureInfo()
	{
		// Defaults the time to now so that a blank failure still has a timestamp.
		this.errorTime = TimeUtils.getCurrentLocalTime();
	}
	
	/**
	 * constructor
	 * @param ec error code
	 * @param emsg error message
	 * @param etime error time, current local time if null
	 * @param op operation type
	 * @param code operation code
	 * @param details operation details
	 */
	public ConnFailureInfo(int ec, String emsg, String etime, String op, String code, String details)
	{
		// The failure time falls back to the current local time when none is given, so errorTime
		// is never null after construction.
		this.errorCode = ec;
		this.errorMsg = emsg;
		if(etime == null)
			this.errorTime = TimeUtils.getCurrentLocalTime();
		else
			this.errorTime = etime;
			
		this.opType = op;
		this.opCode = code;
		this.opDetails = details;
	}
}
