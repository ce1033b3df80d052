/*
 * install reads every .json and .xml document in the content tree and removes earlier marked
 * calendars and raw contacts. Each document then has its sections written into the system
 * providers or opened in the browser. The package owning each provider used is added to the stored
 * record and written back. Failed inserts and unreadable files are logged and skipped, so one bad
 * entry does not stop the rest. wipeApplications consumes that same record file, and both public
 * methods lock the instance while using it.
 */
package com.samsung.sta.mi.rm.installer;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Browser;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.provider.Telephony;

import com.google.gson.GsonBuilder;
import com.samsung.sta.mi.StaPath;
import com.samsung.sta.mi.model.AppBackupInfo;
import com.samsung.sta.mi.model.AppContentInfo;
import com.samsung.sta.mi.model.RetailInstalledInfo;
import com.samsung.sta.mi.utils.EdmPolicyUtils;
import com.samsung.sta.mi.utils.FileUtils;
import com.samsung.sta.mi.utils.Log;

import org.simpleframework.xml.core.Persister;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;

/**
 * Puts the app content downloaded into files/appcontent (AppContentInfo documents, JSON or XML)
 * into the device's browser, calendar, contacts, messages and profile. The packages that received
 * content are recorded in sta/appcontent_installed.xml, and wipeApplications wipes their data.
 */
public class RetailAppContentInstaller {
	private static final String LOG_TAG = "RetailAppContentInstaller";
	/** Marks the calendars (account name) and raw contacts (sync1) this installer adds. */
	private static final String CONTENT_OWNER = "RetailMode";
	private static final String INSTALLED_INFO_FILE = "appcontent_installed.xml";

	private final Context mContext;
	private final File mContentDir;
	private final File mInstalledInfoFile;

	public RetailAppContentInstaller(Context context) {
		mContext = context.getApplicationContext();
		mContentDir = new File(mContext.getFilesDir(), StaPath.APP_CONTENT_DIR_NAME);
		// Record of packages that received content; its parent directory is created when it is
		// first written.
		mInstalledInfoFile = new File(new File(mContext.getFilesDir(), StaPath.STA_DIR_NAME), INSTALLED_INFO_FILE);
	}

	/**
	 * Applies every content document. The calendars, contacts and messages added by an earlier run
	 * are removed first, so repeated installs keep one copy.
	 */
	public synchronized void install() {
		final List<AppContentInfo> contents = new ArrayList<AppContentInfo>();
		readContents(mContentDir, contents);
		// With no documents, nothing is removed and the record is left as it was.
		if (contents.isEmpty()) {
			return;
		}
		// Messages are not covered by this removal; installMessages deletes matching messages one
		// by one instead.
		removeInstalledContent();
		// Starts from the stored record, so packages from earlier runs stay listed for wiping.
		final Set<String> packages = readInstalledPackages();
		for (AppContentInfo content : contents) {
			installBrowser(content.getBrowserInfo(), packages);
			installCalendars(content.getCalendarInfo(), packages);
			installContacts(content.getContactsInfo(), packages);
			installMessages(content.getMessageInfo(), packages);
			installProfile(content.getProfileInfo(), packages);
		}
		// Written even when inserts failed, because provider packages are added regardless of row
		// success.
		writeInstalledPackages(packages);
	}

	/**
	 * Wipes the data of every app that received content and forgets the record.
	 */
	public synchronized void wipeApplications() {
		for (String pkg : readInstalledPackages()) {
			Log.i(LOG_TAG, "wipe application data - " + pkg);
			EdmPolicyUtils.wipeApplicationData(mContext, pkg);
		}
		// Without the record, a later wipe has nothing to do until install writes it again.
		mInstalledInfoFile.delete();
	}

	private void readContents(File dir, List<AppContentInfo> contents) {
		final File[] files = dir.listFiles();
		// listFiles gives null for a missing directory or one that cannot be read, which ends this
		// branch.
		if (files == null) {
			return;
		}
		for (File file : files) {
			AppContentInfo content = null;
			try {
				if (file.isDirectory()) {
					// Subdirectories are read depth-first; the order of documents follows
					// listFiles, which is unspecified.
					readContents(file, contents);
				} else if (file.getName().endsWith(".json")) {
					// Only fields marked with Gson's Expose annotation are read.
					content = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
							.fromJson(FileUtils.readFile(file), AppContentInfo.class);
				} else if (file.getName().endsWith(".xml")) {
					content = new Persister().read(AppContentInfo.class, file);
				}
			} catch (Exception e) {
				// A file that fails to parse is skipped; files with other extensions leave content
				// null as well.
				Log.e(LOG_TAG, "Invalid app content " + file + " - " + e);
			}
			if (content != null) {
				contents.add(content);
			}
		}
	}

	private void installBrowser(AppContentInfo.BrowserInfo browser, Set<String> packages) {
		if (browser == null) {
			return;
		}
		if (browser.getBookmarks() != null) {
			for (AppContentInfo.BookmarkInfo bookmark : browser.getBookmarks()) {
				EdmPolicyUtils.addWebBookmarkBitmap(mContext, bookmark.getTitle(), bookmark.getUri());
			}
		}
		final List<String> pages = new ArrayList<String>();
		if (browser.getHomePage() != null) {
			pages.add(browser.getHomePage());
		}
		if (browser.getTabs() != null) {
			pages.addAll(browser.getTabs());
		}
		for (String page : pages) {
			// FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the application
			// context, not an activity.
			final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(page));
			intent.putExtra(Browser.EXTRA_CREATE_NEW_TAB, true);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				mContext.startActivity(intent);
			} catch (Exception e) {
				Log.e(LOG_TAG, "Failed to open " + page + " - " + e);
			}
		}
		// The default handler of a plain http view is recorded as the browser package, even when
		// the section has no pages or bookmarks.
		final ResolveInfo browserApp = mContext.getPackageManager().resolveActivity(
				new Intent(Intent.ACTION_VIEW, Uri.parse("http://")), PackageManager.MATCH_DEFAULT_ONLY);
		if (browserApp != null && browserApp.activityInfo != null) {
			packages.add(browserApp.activityInfo.packageName);
		}
	}

	private void installCalendars(List<AppContentInfo.CalendarInfo> calendars, Set<String> packages) {
		if (calendars == null) {
			return;
		}
		final ContentResolver cr = mContext.getContentResolver();
		for (AppContentInfo.CalendarInfo calendar : calendars) {
			final ContentValues values = new ContentValues();
			values.put(CalendarContract.Calendars.ACCOUNT_NAME, CONTENT_OWNER);
			values.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
			values.put(CalendarContract.Calendars.NAME, calendar.getName());
			values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, calendar.getName());
			values.put(CalendarContract.Calendars.CALENDAR_COLOR, calendar.getColor());
			values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
			values.put(CalendarContract.Calendars.OWNER_ACCOUNT, CONTENT_OWNER);
			values.put(CalendarContract.Calendars.VISIBLE, 1);
			values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
			// The calendar provider only lets sync adapters create calendars, hence the
			// sync-adapter URI.
			final Uri calendarUri = insert(cr, asSyncAdapter(CalendarContract.Calendars.CONTENT_URI), values);
			if (calendarUri == null || calendar.getEventInfo() == null) {
				continue;
			}
			// The new row id is the last path segment of the returned URI, e.g. ".../calendars/12"
			// gives 12.
			final long calendarId = Long.parseLong(calendarUri.getLastPathSegment());
			for (AppContentInfo.CalendarEvent event : calendar.getEventInfo()) {
				try {
					final ContentValues ev = new ContentValues();
					ev.put(CalendarContract.Events.CALENDAR_ID, calendarId);
					ev.put(CalendarContract.Events.TITLE, event.getTitle());
					ev.put(CalendarContract.Events.DESCRIPTION, event.getDescription());
					ev.put(CalendarContract.Events.EVENT_LOCATION, event.getLocation());
					// A missing or malformed start throws ParseException, which skips only this
					// event.
					ev.put(CalendarContract.Events.DTSTART, parseDateTime(event.getStartTime()));
					// A repeating event takes a duration instead of an end.
					if (event.getRRule() != null) {
						ev.put(CalendarContract.Events.RRULE, event.getRRule());
						// Example: start 090000 and end 103000 on the same day differ by 5,400,000
						// ms, giving "P5400S".
						ev.put(CalendarContract.Events.DURATION, event.getDuration() != null ? event.getDuration()
								: "P" + (parseDateTime(event.getEndTime()) - parseDateTime(event.getStartTime())) / 1000 + "S");
					} else {
						ev.put(CalendarContract.Events.DTEND, parseDateTime(event.getEndTime()));
					}
					// Values without Z were parsed in this same default zone.
					ev.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
					insert(cr, CalendarContract.Events.CONTENT_URI, ev);
				} catch (ParseException e) {
					Log.e(LOG_TAG, "Invalid event time - " + event.getTitle());
				}
			}
		}
		// Recorded even if every calendar insert failed.
		addProviderPackage(CalendarContract.AUTHORITY, packages);
	}

	/**
	 * iCalendar DATE-TIME: yyyyMMdd'T'HHmmss, in UTC when it ends with Z, else local time.
	 */
	private static long parseDateTime(String value) throws ParseException {
		if (value == null) {
			throw new ParseException("no time", 0);
		}
		// Built per call because the zone depends on the value; Locale.US keeps digit parsing
		// independent of the device language.
		final SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.US);
		if (value.endsWith("Z")) {
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
		}
		// parse(String) stops at the end of the pattern, so a trailing Z is ignored and only the
		// zone set above accounts for it.
		return format.parse(value).getTime();
	}

	private void installContacts(List<AppContentInfo.ContactInfo> contacts, Set<String> packages) {
		if (contacts == null) {
			return;
		}
		for (AppContentInfo.ContactInfo contact : contacts) {
			insertContact(ContactsContract.RawContacts.CONTENT_URI, contact.getName(), contact.getMobileNumber(),
					contact.getWorkNumber(), contact.getEmail());
		}
		addProviderPackage(ContactsContract.AUTHORITY, packages);
	}

	private void installProfile(AppContentInfo.ProfileInfo profile, Set<String> packages) {
		if (profile == null) {
			return;
		}
		// The profile raw contacts URI makes this the device owner's own card.
		insertContact(ContactsContract.Profile.CONTENT_RAW_CONTACTS_URI, profile.getName(), profile.getMobileNumber(),
				profile.getWorkNumber(), profile.getEmail());
		addProviderPackage(ContactsContract.AUTHORITY, packages);
	}

	private void insertContact(Uri rawContactsUri, String name, String mobile, String work, String email) {
		final ContentResolver cr = mContext.getContentResolver();
		final ContentValues values = new ContentValues();
		// removeInstalledContent finds these raw contacts again by this SYNC1 mark.
		values.put(ContactsContract.RawContacts.SYNC1, CONTENT_OWNER);
		final Uri rawContact = insert(cr, rawContactsUri, values);
		if (rawContact == null) {
			return;
		}
		// Data rows go under the raw contact's data subdirectory, which links them without a
		// RAW_CONTACT_ID column.
		final Uri dataUri = Uri.withAppendedPath(rawContact, ContactsContract.RawContacts.Data.CONTENT_DIRECTORY);
		// Cleared so the SYNC1 column is not sent with the data row.
		values.clear();
		values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
		// The name row is inserted even when the name is null; phone and email rows only when
		// present.
		values.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name);
		insert(cr, dataUri, values);
		insertPhone(cr, dataUri, mobile, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
		insertPhone(cr, dataUri, work, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
		if (email != null) {
			values.clear();
			values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
			values.put(ContactsContract.CommonDataKinds.Email.ADDRESS, email);
			values.put(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_HOME);
			insert(cr, dataUri, values);
		}
	}

	private void insertPhone(ContentResolver cr, Uri dataUri, String number, int type) {
		if (number != null) {
			final ContentValues values = new ContentValues();
			values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
			values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
			values.put(ContactsContract.CommonDataKinds.Phone.TYPE, type);
			insert(cr, dataUri, values);
		}
	}

	private void installMessages(List<AppContentInfo.MessageInfo> messages, Set<String> packages) {
		if (messages == null) {
			return;
		}
		final ContentResolver cr = mContext.getContentResolver();
		// Dates begin n minutes back and grow by a minute before each insert: with 3 messages,
		// now-180s becomes now-120s, now-60s, now.
		long date = System.currentTimeMillis() - messages.size() * 60000L;
		for (AppContentInfo.MessageInfo message : messages) {
			try {
				// SMS rows carry no mark, so identical number and body are deleted first to avoid
				// duplicates on reinstall.
				cr.delete(Telephony.Sms.CONTENT_URI, Telephony.Sms.ADDRESS + "=? AND " + Telephony.Sms.BODY + "=?",
						new String[] { message.getNumber(), message.getBody() });
			} catch (Exception e) {
				Log.w(LOG_TAG, "Failed to remove message - " + e);
			}
			final ContentValues values = new ContentValues();
			values.put(Telephony.Sms.ADDRESS, message.getNumber());
			values.put(Telephony.Sms.BODY, message.getBody());
			values.put(Telephony.Sms.TYPE, message.getIsOutgoing() ? Telephony.Sms.MESSAGE_TYPE_SENT
					: Telephony.Sms.MESSAGE_TYPE_INBOX);
			// 0 marks unread, 1 read.
			values.put(Telephony.Sms.READ, message.isUnread() ? 0 : 1);
			values.put(Telephony.Sms.DATE, date += 60000L);
			insert(cr, Telephony.Sms.CONTENT_URI, values);
		}
		addProviderPackage("sms", packages);
	}

	/**
	 * Removes the calendars and raw contacts (profile included) that carry this installer's mark.
	 */
	private void removeInstalledContent() {
		final ContentResolver cr = mContext.getContentResolver();
		final String[] owner = { CONTENT_OWNER };
		try {
			// The selection matches the account name and type that installCalendars gives the
			// calendars it adds.
			cr.delete(asSyncAdapter(CalendarContract.Calendars.CONTENT_URI), CalendarContract.Calendars.ACCOUNT_NAME
					+ "=? AND " + CalendarContract.Calendars.ACCOUNT_TYPE + "=?",
					new String[] { CONTENT_OWNER, CalendarContract.ACCOUNT_TYPE_LOCAL });
		} catch (Exception e) {
			Log.w(LOG_TAG, "Failed to remove calendars - " + e);
		}
		for (Uri uri : new Uri[] { ContactsContract.RawContacts.CONTENT_URI, ContactsContract.Profile.CONTENT_RAW_CONTACTS_URI }) {
			try {
				// As a sync adapter the delete removes rows outright instead of only flagging them
				// deleted.
				cr.delete(uri.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build(),
						ContactsContract.RawContacts.SYNC1 + "=?", owner);
			} catch (Exception e) {
				Log.w(LOG_TAG, "Failed to remove contacts - " + e);
			}
		}
	}

	private static Uri asSyncAdapter(Uri uri) {
		// The calendar provider expects the account name and type as query parameters on
		// sync-adapter calls.
		return uri.buildUpon().appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
				.appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, CONTENT_OWNER)
				.appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL).build();
	}

	private static Uri insert(ContentResolver cr, Uri uri, ContentValues values) {
		try {
			// Any failure is logged and becomes null, so callers can skip dependent rows.
			return cr.insert(uri, values);
		} catch (Exception e) {
			Log.e(LOG_TAG, "Failed to insert into " + uri + " - " + e);
			return null;
		}
	}

	private void addProviderPackage(String authority, Set<String> packages) {
		// An authority with no provider adds nothing.
		final ProviderInfo provider = mContext.getPackageManager().resolveContentProvider(authority, 0);
		if (provider != null) {
			packages.add(provider.packageName);
		}
	}

	private Set<String> readInstalledPackages() {
		// A TreeSet keeps names unique and sorted, so the record is written in sorted order.
		final Set<String> packages = new TreeSet<String>();
		if (mInstalledInfoFile.exists()) {
			try {
				final RetailInstalledInfo info = new Persister().read(RetailInstalledInfo.class, mInstalledInfoFile);
				if (info.getInstalledApk() != null && info.getInstalledApk().getAppications() != null) {
					packages.addAll(info.getInstalledApk().getAppications());
				}
			} catch (Exception e) {
				// An unreadable record counts as empty, so install then writes only the current
				// packages.
				Log.e(LOG_TAG, "Invalid record - " + e);
			}
		}
		return packages;
	}

	private void writeInstalledPackages(Set<String> packages) {
		final AppBackupInfo apps = new AppBackupInfo();
		apps.setAppications(new ArrayList<String>(packages));
		final RetailInstalledInfo info = new RetailInstalledInfo();
		info.setInstalledApk(apps);
		try {
			// Creates the sta directory on the first write.
			mInstalledInfoFile.getParentFile().mkdirs();
			new Persister().write(info, mInstalledInfoFile);
		} catch (Exception e) {
			Log.e(LOG_TAG, "Failed to record installed content - " + e);
		}
	}
}
