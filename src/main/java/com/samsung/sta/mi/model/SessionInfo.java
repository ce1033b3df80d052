/*
 * Describes one usage session: its times and duration, per-package activity paths, per-activity
 * log entries, input events, downloads and date-time changes, serialized by Gson. The setters fill
 * it in, and validate then reconciles it. Activity times are rebuilt from the session start, the
 * session end and duration follow from them, and input events are counted per package. inputInfo
 * has no @Expose, so a Gson built to honour only exposed fields leaves out the events and keeps
 * only the counts. init fills each array with one default element.
 */
package com.samsung.sta.mi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.samsung.sta.mi.utils.Log;
import com.samsung.sta.mi.utils.TimeUtils;

import java.util.HashMap;
import java.util.Map;

public class SessionInfo
{
	public static final String	DELIMITER	= "<";

	@Expose
	@SerializedName("id")
	protected int id;

	@Expose
	@SerializedName("packagePath")
	protected String packagePath;

	@Expose
	@SerializedName("activityPath")
	protected ActivityPath[] activityPath;

	@Expose
	@SerializedName("startTime")
	protected String startTime;

	@Expose
	@SerializedName("endTime")
	protected String endTime;

	@Expose
	@SerializedName("sessionDuration")
	protected long sessionDuration;

	@Expose
	@SerializedName("inputCount")
	protected int inputCount;

	@Expose
	@SerializedName("applicationPath")
	protected String applicationPath;

	@Expose
	@SerializedName("activityCount")
	protected int activityCount;

	@Expose
	@SerializedName("startReason")
	protected String startReason;

	@Expose
	@SerializedName("endReason")
	protected String endReason;

	@SerializedName("inputInfo")
	protected InputInfo[] inputInfo;

	@Expose
	@SerializedName("activityInfo")
	protected AppLogInfo[] activityInfo;

	@Expose
	@SerializedName("downloads")
	protected DownloadInfo downloads;

	@Expose
	@SerializedName("dtChangeInfo")
	protected DTChangeInfo dtChangeInfo;

	@Expose
	@SerializedName("shopperId")
	protected String shopperId;

	@Expose
	@SerializedName("version")
	public final String version = "4.4";

	@Expose
	@SerializedName("appLog")
	protected String appLog;

	private static final String	LOG_TAG		= "SessionInfo";


	/**
	 * Returns null when no date-time change info is set, rather than throwing.
	 */
	public DateTimeChangeEvents[] getDateTimeEvents()
	{
		return dtChangeInfo == null ? null : dtChangeInfo.dtEvents;
	}

	public DownloadInfo getDownloads()
	{
		return downloads;
	}

	public String getEndTime()
	{
		return endTime;
	}

	public int getID()
	{
		return id;
	}

	public int getInputCount()
	{
		return inputCount;
	}

	public long getSessionDuration()
	{
		return sessionDuration;
	}

	public String getShopperID()
	{
		return shopperId;
	}

	public String getStartTime()
	{
		return startTime;
	}

	/**
	 * The placeholder input is built from a null event, so it records ACTION_OUTSIDE at (0, 0)
	 * with empty package and activity names.
	 */
	public void init()
	{
		this.activityInfo = new AppLogInfo[1];
		this.activityInfo[0] = new AppLogInfo();
		this.activityInfo[0].init();

		this.activityPath = new ActivityPath[1];
		this.activityPath[0] = new ActivityPath();
		this.activityPath[0].init();

		this.inputInfo = new InputInfo[1];
		this.inputInfo[0] = new InputInfo("", "", null);
		this.inputInfo[0].init();

		this.downloads = new DownloadInfo();
		this.downloads.init();

		this.dtChangeInfo = new DTChangeInfo();
		this.dtChangeInfo.init();

	}

	/**
	 * Sets the Activity Information
	 */
	public void setActivityInfo( AppLogInfo [] actInfo, int actCount )
	{
		// activityCount is taken from the caller, not from actInfo.length, so the two can differ.
		this.activityInfo = actInfo;
		this.activityCount = actCount;
	}

	public void setActivityPath( ActivityPath [] actPath )
	{
		this.activityPath = actPath;
	}

	public void setAppLog( String appLog )
	{
		this.appLog = appLog;
	}

	public void setApplicationPath(String s)
	{
		this.applicationPath = s;
	}

	public void setDateTimeEvents( DateTimeChangeEvents [] dtEvents )
	{
		// A null array clears the change info; otherwise a new DTChangeInfo wraps the array with
		// changeCount equal to its length.
		if( dtEvents == null )
		{
			this.dtChangeInfo = null;
		}
		else
		{
			this.dtChangeInfo = new DTChangeInfo();
			this.dtChangeInfo.dtEvents = dtEvents;
			this.dtChangeInfo.changeCount = dtEvents.length;
		}
	}

	public void setDownloads( DownloadInfo downloads )
	{
		this.downloads = downloads;
	}

	public void setEndTime(String s)
	{
		this.endTime = s;
	}

	public void setID(int i)
	{
		this.id = i;
	}

	public void setInputInfo( InputInfo [] ipInfo )
	{
		// inputCount follows the array: 0 for null, otherwise its length, even if some entries are
		// null.
		this.inputInfo = ipInfo;
		if( this.inputInfo == null )
		{
			inputCount = 0;
		}
		else
		{
			inputCount = this.inputInfo.length;
		}
	}

	public void setPackagePath( String packagePath )
	{
		this.packagePath = packagePath;
	}

	/**
	 * Sets the session start and end Reason
	 */
	public void setReason( String sParam, String eParam )
	{
		this.startReason = sParam;
		this.endReason = eParam;
	}

	public void setSessionDuration(long l)
	{
		this.sessionDuration = l;
	}

	public void setShopperID(String s)
	{
		this.shopperId = s;
	}

	public void setStartTime(String s)
	{
		this.startTime = s;
	}

	public void validate()
	{
		// Without activity entries or a start time nothing is changed, including the per-package
		// input counts below.
		if( activityInfo == null || this.startTime == null ) // Error case
			return;

		// Activity times are chained from the session start. With start S and durations d1 and d2,
		// the first activity runs from S to S+d1 and the second from S+d1 to S+d1+d2. Any stored
		// activity times are overwritten.
		String prevTime = this.startTime;
		for( AppLogInfo info : activityInfo )
		{
			info.startTime = prevTime;
			info.endTime = TimeUtils.addLocalTime( prevTime, info.appDuration );
			prevTime = info.endTime;
		}

		long newSessionDuration;
		long oldSesDuration;

		oldSesDuration = sessionDuration;

		// The chained end replaces the stored endTime, and the mismatch is only logged. An empty
		// activity array leaves prevTime at startTime, so endTime becomes the start.
		if( !prevTime.equals(endTime) )
		{
			Log.e( LOG_TAG, String.format("[ASSERT] Session Endtime: %s; Last activity timestamp: %s; timeDiff: %d", endTime, prevTime, TimeUtils.getTimeDiff(endTime, prevTime)) ) ;
			endTime = prevTime;
		}

		// The duration is recomputed from the possibly corrected endTime, and any change from the
		// stored value is logged.
		sessionDuration = TimeUtils.getTimeDiff( startTime, endTime );


		if( oldSesDuration != sessionDuration )
		{
			Log.e( LOG_TAG, String.format("[ASSERT] Old: %d\t New: %d", oldSesDuration, sessionDuration) );
		}


		// Packages are keyed by name, so when two paths share a name only the later one receives
		// counts.
		final Map<String, ActivityPath> packagesMap = new HashMap<String, ActivityPath>();
		if( activityPath != null && inputInfo != null )
		{
			for( ActivityPath path : activityPath ) // All packages
			{
				packagesMap.put( path.packageName, path );
			}

			for( InputInfo ip : inputInfo ) // All input events
			{
				ActivityPath path = packagesMap.get( ip.packageName );
				if( path == null )
				{
					Log.e( LOG_TAG, String.format("[ASSERT] %s (inputevent) is not found in activity logs", ip.packageName) );
					continue;
				}
				// Counts add to what inputCount already holds, so calling validate again counts
				// each event a second time.
				path.inputCount++;
			}
		}
	}

	/**
	 * Inner class to incorporate package & ActivityPath
	 */

	public static class ActivityPath
	{
		@Expose
		@SerializedName("packageName")
		public String packageName;

		@Expose
		@SerializedName("applicationName")
		public String applicationName;

		@Expose
		@SerializedName("versionCode")
		public int versionCode;

		@Expose
		@SerializedName("versionName")
		public String versionName;

		@Expose
		@SerializedName("userId")
		public int userId;

		@Expose
		@SerializedName("totalDuration")
		public long totalDuration; // Total duration of this package

		/**
		 * Number of input events on this package, added to by SessionInfo.validate.
		 */
		@Expose
		@SerializedName("inputCount")
		public long inputCount;

		@Expose
		@SerializedName("path")
		public String path;

		public void init()
		{}
	}

	/**
	 * Inner class to incorporate AppLog & ActivityPath
	 */
	public static class AppLogInfo
	{
		@Expose
		@SerializedName( "startTime" )
		public String startTime;

		@Expose
		@SerializedName("endTime")
		public String endTime;

		@Expose
		@SerializedName("packageName")
		public String packageName;

		@Expose
		@SerializedName("applicationName")
		public String applicationName;

		@Expose
		@SerializedName("versionCode")
		public int versionCode;

		@Expose
		@SerializedName("versionName")
		public String versionName;

		@Expose
		@SerializedName("userId")
		public int userId;

		@Expose
		@SerializedName("activityName")
		public String activityName;

		/**
		 * SessionInfo.validate uses this to derive the entry's start and end times.
		 */
		@Expose
		@SerializedName("appDuration")
		public long appDuration;

		public void init()
		{}
	}





	/**
	 * Inner class to incorporate DateTime change events and its info
	 */
	public static class DTChangeInfo
	{
		/**
		 * Set to the array length by SessionInfo.setDateTimeEvents; init adds one blank event but
		 * leaves this at 0.
		 */
		@Expose
		@SerializedName( "changeCount" )
		public int changeCount;

		@Expose
		@SerializedName( "dtEvents" )
		public DateTimeChangeEvents [] dtEvents; // DateTime change events

		public void init()
		{
			this.dtEvents = new DateTimeChangeEvents[1];
			this.dtEvents[0] = new DateTimeChangeEvents("", "", "");
			this.dtEvents[0].init();
		}
	}


}
