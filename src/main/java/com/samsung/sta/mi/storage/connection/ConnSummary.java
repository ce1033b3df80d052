package com.samsung.sta.mi.storage.connection;

/**
 * Class to hold summary of the connection records.
 */
public class ConnSummary
{
	/**
	 * The network name and also the key of the summary row, with "MOBILE" used for a non-WiFi
	 * connection.
	 */
	public final String ssid;
	
	/**
	 * Total number of successful connections.
	 */
	public int numOfSuccess;

	/**
	 * Total number of failures excluding the server related failures.
	 */
	public int numOfFailure;

	/**
	 * Total number of failures from server excluding numOfFailures.
	 */
	public int numOfServerFailure;

    /**
     * Counter for number of failure since last success
     */
    public int failCounter;
	
	/**
	 * The time of last successful connection.
	 */
	public String lastSuccessTime;

	/**
	 * The time of last failed connection.
	 */
	public String lastFailureTime;
	
	public ConnSummary(String ssid)
	{
		this.ssid = ssid;
	}
	
	/**
	 * Fields that are null print as the text "null" here.
	 */
	@Override
	public String toString()
	{
		String result = "Total Success: " + numOfSuccess;
		result += "\nTotal Failure: " + numOfFailure;
        result += "\nConnection Failure since last success: " + failCounter;
		result += "\nTotal Server Failure (only): " + numOfServerFailure;
		result += "\nLast Success Time: " + lastSuccessTime;
		result += "\nLast Failure Time: " + lastFailureTime;
		
		
		return result;
	}
}
