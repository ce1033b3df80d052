/*
 * Records one failed report with its failure time, report type, size and reason, as a
 * Gson-serializable value set through the constructor or the setters. getTimestamp and
 * setTimestamp read and write the failureTime field, and init does nothing.
 */
package com.samsung.sta.mi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReportFailureInfo
{
	@Expose
	@SerializedName( "failureTime" )
	private String failureTime;

	@Expose
	@SerializedName( "reportType" )
	private String reportType;

	@Expose
	@SerializedName( "reportSize" )
	private int reportSize;

	@Expose
	@SerializedName( "reason" )
	private String reason;


	/**
	 * Stores the arguments as given, in the order time, type, size, reason.
	 */
	public ReportFailureInfo( String ts, String rType, int rSize, String rReason )
	{
		failureTime = ts;
		reportType = rType;
		reportSize = rSize;
		reason = rReason;
	}

	public String getReason()
	{
		return reason;
	}


	public int getReportSize()
	{
		return reportSize;
	}

	public String getReportType()
	{
		return reportType;
	}

	public String getTimestamp()
	{
		return failureTime;
	}

	public void init()
	{}



	public void setReason(String reason)
	{
		this.reason = reason;
	}


	public void setReportSize(int reportSize)
	{
		this.reportSize = reportSize;
	}

	public void setReportType(String reportType)
	{
		this.reportType = reportType;
	}

	public void setTimestamp(String timeStamp)
	{
		this.failureTime = timeStamp;
	}



}
