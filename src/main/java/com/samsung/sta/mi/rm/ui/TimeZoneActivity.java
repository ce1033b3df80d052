package com.samsung.sta.mi.rm.ui;

import com.samsung.sta.mi.rm.ui.base.RadioTextActivity;
import com.samsung.sta.mi.rm.ui.custom.RadioTextList;
import com.samsung.sta.mi.rm.utils.DateTimeUtil;

import java.util.TimeZone;

/**
 * Picks a time zone: the choice becomes the device's zone and the screen returns RESULT_OK (the
 * date/time settings then store the zone in effect).
 */
public class TimeZoneActivity extends RadioTextActivity {

	private static class TimeZoneItem {
		final String id;

		TimeZoneItem(String id) {
			this.id = id;
		}

		@Override
		public String toString() {
			// The row label is the zone's GMT offset as DateTimeUtil formats it, followed by the
			// ID.
			return DateTimeUtil.getGMTTime(id) + " " + id;
		}
	}

	@Override
	public void generateData() {
		// Only the zone that is the default now is checked. Rows follow the order of
		// TimeZone.getAvailableIDs.
		final String current = TimeZone.getDefault().getID();
		for (String id : TimeZone.getAvailableIDs()) {
			addItem(new RadioTextList.RadioItemInfo(new TimeZoneItem(id), id.equals(current)));
		}
	}

	@Override
	public void onSelectionChange(int index, Object item) {
		// The screen closes on the first choice, and the caller sees RESULT_OK.
		DateTimeUtil.setTimeZone(this, ((TimeZoneItem) item).id);
		setResult(RESULT_OK);
		finish();
	}
}
