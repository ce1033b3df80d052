/*
 * Turns a cloud ExperienceInfo into a scheduled event record. Times are kept both as strings and
 * as milliseconds via EventUtils, and each content id is resolved through ContentInfoStore to that
 * file's destination path. equals compares the resolved content paths as well, while equalsEvent
 * covers only the id and times; toJson serializes through the library's JsonConverter.
 */
package com.samsung.sta.mi.rm.retailcloud.client;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.samsung.rcc.internal.JsonConverter;
import com.samsung.rcc.utils.ObjectHelper;
import com.samsung.rccp.ExperienceInfo;
import com.samsung.sta.mi.rm.utils.EventUtils;
import com.samsung.sta.mi.storage.content.ContentInfoStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EventInfo extends com.samsung.sta.mi.events.EventInfo {
    /**
     * Derived from startTime during construction, and not compared by either equality method.
     */
    @SerializedName("startTimeInMillis")
    @Expose
    public long startTimeInMillis;
    @SerializedName("endTimeInMillis")
    @Expose
    public long endTimeInMillis;
    
	public EventInfo(ExperienceInfo experienceInfo) {
		super();
		this.id = experienceInfo.id;
		this.name = experienceInfo.name;
		this.startTime = experienceInfo.startTime;
		this.startTimeInMillis = EventUtils.getTimeInMillis(startTime);
		this.endTime = experienceInfo.endTime;
		this.endTimeInMillis = EventUtils.getTimeInMillis(endTime);
		// Content ids with no stored record are skipped, so contents can be shorter than
		// contentList; a null list gives an empty array rather than null.
		if (null != experienceInfo.contentList) {
			ContentInfoStore db = ContentInfoStore.getInstance();			
			List<String> contentList = new ArrayList<String>();
			for (int i = 0; i < experienceInfo.contentList.length; i++) {
				com.samsung.sta.mi.storage.content.ContentInfo contentInfo = db.getSetting(experienceInfo.contentList[i].contentId);
				if(null != contentInfo) {
					contentList.add(contentInfo.destinationPath);					
				}
			}
			this.contents = contentList.toArray(new String[contentList.size()]);
		} else {
			this.contents = new String[0];
		}
	}		
	
	/**
	 * Matches on id, startTime, endTime and contents. Arrays.equals makes path order significant,
	 * and the name and millisecond fields are ignored.
	 */
	@Override
	public boolean equals(Object obj) {
		boolean ret = false;
		
		if (null != obj) {
			if (this == obj) {
				ret = true;
				
			} else if (obj instanceof EventInfo) {
				EventInfo info = (EventInfo)obj;
				ret = !(!ObjectHelper.equals(this.id, info.id)
						|| !ObjectHelper.equals(this.startTime, info.startTime)
						|| !ObjectHelper.equals(this.endTime, info.endTime) 
						|| !Arrays.equals(this.contents, info.contents)) ;
			}
		} 
		
		return ret;
	}
	
	/**
	 * Works like equals but without contents, so an event whose files changed still matches its
	 * earlier schedule.
	 */
	public boolean equalsEvent(Object obj) {
		boolean ret = false;
		
		if (null != obj) {
			if (this == obj) {
				ret = true;
				
			} else if (obj instanceof EventInfo) {
				EventInfo info = (EventInfo)obj;
				ret = !(!ObjectHelper.equals(this.id, info.id)
						|| !ObjectHelper.equals(this.startTime, info.startTime)
						|| !ObjectHelper.equals(this.endTime, info.endTime)) ;
			}
		} 
		
		return ret;
	}
	
	public String toJson() {
		return JsonConverter.toJson(this);
		
	}
	
	/**
	 * Lists the contents entries, which hold destination paths, each followed by ", " including
	 * the last one.
	 */
	@Override
	public String toString() {
		StringBuilder 	strBuffer = new StringBuilder();
		strBuffer.append("eventId: " + this.id);
		strBuffer.append("\tstartTime: " + this.startTime);
		strBuffer.append("\tendTime" + this.endTime);
		strBuffer.append("\tstartTimeInMillis: " + this.startTimeInMillis);
		strBuffer.append("\tendTimeInMillis" + this.endTimeInMillis);
		if(null != this.contents) {
			strBuffer.append("\tcontents: [");
			for (String contentId : this.contents) {
				strBuffer.append(contentId + ", ");
			}
			strBuffer.append("]");
		}
		
		return strBuffer.toString();
	}
}
