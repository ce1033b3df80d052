/*
 * Holds a snapshot of app content as plain beans: browser bookmarks, tabs and home page, calendars
 * with their events, contacts, messages and one profile. Each bean maps to JSON through Gson and
 * to XML through Simple XML. Every field carries the same key in both formats, so a JSON key and
 * its XML element name always match. The top-level object nests the static inner types, with
 * browserInfo and profile as single elements and the calendar, contact and message sections as
 * lists. Setters store the given objects and lists themselves, so the caller and this model share
 * them afterwards.
 */
package com.samsung.sta.mi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The root element is AppContentInfo, and each nested type has a public no-arg constructor, which
 * Simple XML needs to create instances while reading.
 */
@Root(name="AppContentInfo")
public class AppContentInfo
{
	/**
	 * Neither title nor uri is marked required=false, so Simple XML treats both as required
	 * elements of each bookmark.
	 */
	@Root(name="bookmark")
    public static class BookmarkInfo
    {
		@Expose
		@SerializedName("title")
		@Element(name="title")
		private String title;
		@Expose
		@SerializedName("uri")
		@Element(name="uri")
		private String uri;

		public BookmarkInfo() {}

		public String getTitle() { return title; }

		public String getUri() { return uri; }

		public void setTitle(String title) { this.title = title; }

		public void setUri(String uri) { this.uri = uri; }
    }

	/**
	 * All three fields are optional in XML; an absent element leaves its field null, and Gson by
	 * default leaves null fields out when writing.
	 */
	@Root(name="browserInfo")
	public static class BrowserInfo
	{
		@Expose
		@SerializedName("bookmarks")
		@ElementList(name="bookmarks", required=false)
		private List<BookmarkInfo> bookmarks;
		@Expose
		@SerializedName("homePage")
		@Element(name="homePage", required=false)
		private String homePage;
		@Expose
		@SerializedName("tabs")
		@ElementList(name="tabs", required=false)
		private List<String> tabs; // list of urls

		public BrowserInfo() {}

		public List<BookmarkInfo> getBookmarks() { return bookmarks; }

		public String getHomePage() { return homePage; }

		public List<String> getTabs() { return tabs; }

		public void setBookmarks(List<BookmarkInfo> bookmarks) { this.bookmarks = bookmarks; }

		public void setHomePage(String homePage) { this.homePage = homePage; }

		public void setTabs(List<String> tabs) { this.tabs = tabs; }
	  }

	  /**
	   * Only startTime, endTime and title are required in XML. The times are kept as raw strings,
	   * and nothing here parses or checks them.
	   */
	  @Root(name="event")
	  public static class CalendarEvent
	  {
		@Expose
		@SerializedName("description")
		@Element(name="description", required=false)
		private String description;
		@Expose
		@SerializedName("duration")
		@Element(name="duration", required=false)
		private String duration;
		@Expose
		@SerializedName("endTime")
		@Element(name="endTime")
		private String endTime; // formatted as the date and time in the iCalendar DATE-TIME format
		@Expose
		@SerializedName("location")
		@Element(name="location", required=false)
		private String location;
		@Expose
		@SerializedName("rrule")
		@Element(name="rrule", required=false)
		private String rrule; // representation of an iCalendar RRULE type
		@Expose
		@SerializedName("startTime")
		@Element(name="startTime")
		private String startTime; // formatted as the date and time in the iCalendar DATE-TIME format
		@Expose
		@SerializedName("title")
		@Element(name="title")
		private String title;

		public CalendarEvent() {}

		public String getDescription() { return description; }

		public String getDuration() { return duration; }

		public String getEndTime() { return endTime; }

		public String getLocation() { return location; }

		/**
		 * The accessor is spelled RRule, but the JSON key and XML element are both rrule.
		 */
		public String getRRule() { return rrule; }

		public String getStartTime() { return startTime; }

		public String getTitle() { return title; }

		public void setDescription(String description) { this.description = description; }

		public void setDuration(String duration) { this.duration = duration; }

		public void setEndTime(String endTime) { this.endTime = endTime; }

		public void setLocation(String location) { this.location = location; }

		public void setRRule(String rrule) { this.rrule = rrule; }

		public void setStartTime(String startTime) { this.startTime = startTime; }

		public void setTitle(String title) { this.title = title; }
	  }

	  /**
	   * All three fields are required in XML. When Gson reads JSON without a color key, the int
	   * keeps its default of 0.
	   */
	  @Root(name="calendarInfo")
	  public static class CalendarInfo{
		@Expose
		@SerializedName("color")
		@Element(name="color")
		private int color;
		@Expose
		@SerializedName("eventsInfo")
		@ElementList(name="eventsInfo")
		private List<CalendarEvent> eventsInfo;
		@Expose
		@SerializedName("name")
		@Element(name="name")
		private String name;

		public CalendarInfo() {}

		public int getColor() { return color; }

		/**
		 * The accessor name is singular, but the key and element are eventsInfo, and a missing
		 * eventsInfo element counts as required in XML.
		 */
		public List<CalendarEvent> getEventInfo() { return eventsInfo; }

		public String getName() { return name; }

		public void setColor(int color) { this.color = color; }

		public void setEventInfo(List<CalendarEvent> eventInfo) { this.eventsInfo = eventInfo; }

		public void setName(String name) { this.name = name; }
	  }

	/**
	 * name and mobile are required in XML, while email and work may be absent and stay null.
	 */
	@Root(name="contact")
	public static class ContactInfo{
		@Expose
		@SerializedName("email")
		@Element(name="email", required=false)
		private String email;
		@Expose
		@SerializedName("mobile")
		@Element(name="mobile")
		private String mobile;
		@Expose
		@SerializedName("name")
		@Element(name="name")
		private String name;
		@Expose
		@SerializedName("work")
		@Element(name="work", required=false)
		private String work;

		public ContactInfo() {}

		public String getEmail() { return email; }

		/**
		 * Returns the field stored under the key mobile; getWorkNumber likewise maps to the key
		 * work.
		 */
		public String getMobileNumber() { return mobile; }

		public String getName() { return name; }

		public String getWorkNumber() { return work; }

		public void setEmail(String email) { this.email = email; }

		public void setMobileNumber(String mobile) { this.mobile = mobile; }

		public void setName(String name) { this.name = name; }

		public void setWorkNumber(String work) { this.work = work; }
	  }

	  /**
	   * body, outgoing and number are required in XML, and unread is optional.
	   */
	  @Root(name="message")
	  public static class MessageInfo{
		@Expose
		@SerializedName("body")
		@Element(name="body")
		private String body;
		/**
		 * The field is named isOutgoing, but it is written under the key outgoing and read through
		 * getIsOutgoing.
		 */
		@Expose
		@SerializedName("outgoing")
		@Element(name="outgoing")
		private boolean isOutgoing;
		@Expose
		@SerializedName("number")
		@Element(name="number")
		private String number;
		/**
		 * A primitive boolean, so a message read without an unread element or key stays false.
		 */
		@Expose
		@SerializedName("unread")
		@Element(name="unread", required=false)
		private boolean unread;

		public MessageInfo() {}

		public String getBody() { return body; }

		public boolean  getIsOutgoing() { return isOutgoing; }

		public String getNumber() { return number; }

		public boolean isUnread() { return unread; }

		public void setBody(String body) { this.body = body; }

		public void setIsOutgoing(boolean outgoing) { this.isOutgoing = outgoing; }

		public void setNumber(String number) { this.number = number; }

		public void setUnread(boolean unread) { this.unread = unread; }
	}

	  /**
	   * Has the same four fields and keys as ContactInfo but is a separate type, held once at the
	   * top level rather than in a list.
	   */
	  @Root(name="profileInfo")
	  public static class ProfileInfo{
		@Expose
		@SerializedName("email")
		@Element(name="email", required=false)
		private String email;
		@Expose
		@SerializedName("mobile")
		@Element(name="mobile")
		private String mobile;
		@Expose
		@SerializedName("name")
		@Element(name="name")
		private String name;
		@Expose
		@SerializedName("work")
		@Element(name="work", required=false)
		private String work;

		public ProfileInfo() {}

		public String getEmail() { return email; }

		public String getMobileNumber() { return mobile; }

		public String getName() { return name; }

		public String getWorkNumber() { return work; }

		public void setEmail(String email) { this.email = email; }

		public void setMobileNumber(String mobile) { this.mobile = mobile; }

		public void setName(String name) { this.name = name; }

		public void setWorkNumber(String work) { this.work = work; }
	  }

		  /**
		   * Every top-level section is optional in XML, so a document with none of them still
		   * reads, leaving all five fields null.
		   */
		  @Expose
		  @SerializedName("browserInfo")
		  @Element(name="browserInfo", required=false)
		  private BrowserInfo browserInfo;

		  @Expose
		  @SerializedName("calendarInfo")
		  @ElementList(name="calendarInfo", required=false)
		  private List<CalendarInfo> calendarInfo;

		  @Expose
		  @SerializedName("contactsInfo")
		  @ElementList(name="contactsInfo", required=false)
		  private List<ContactInfo> contactsInfo;

		  @Expose
		  @SerializedName("messageInfo")
		  @ElementList(name="messageInfo", required=false)
		  private List<MessageInfo> messageInfo;

		  @Expose
		  @SerializedName("profile")
		  @Element(name="profile", required=false)
		  private ProfileInfo profile;

		  /**
		   * Leaves every section null; callers fill in only the sections they have.
		   */
		  public AppContentInfo() {}

		  public BrowserInfo getBrowserInfo() { return browserInfo; }

		  public List<CalendarInfo> getCalendarInfo() { return calendarInfo; }

		  public List<ContactInfo> getContactsInfo() { return contactsInfo; }

		  public List<MessageInfo> getMessageInfo() { return messageInfo; }

		  public ProfileInfo getProfileInfo() { return profile; }

		  public void setBrowserInfo(BrowserInfo browser) { this.browserInfo = browser; }

		  public void setCalendarInfo(List<CalendarInfo> calendars) { this.calendarInfo = calendars; }

		  public void setContactsInfo(List<ContactInfo> contacts) { this.contactsInfo = contacts; }

		  public void setMessageInfo(List<MessageInfo> messages) { this.messageInfo = messages; }

		  public void setProfileInfo(ProfileInfo profile) { this.profile = profile; }
		}
