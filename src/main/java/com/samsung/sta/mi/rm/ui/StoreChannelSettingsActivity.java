/*
 * Reads the stored region and channel codes and resolves them through PayloadInfo into the
 * channel's sub-channels and zones, which fill the two list preferences. Store ID and address
 * become text fields whose titles depend on the channel's required flags. Every edit goes through
 * onPreferenceChange, which writes or clears the setting of the same name. For a sub-channel
 * change it also resets the zone before the zone list is rebuilt from the settings.
 */
package com.samsung.sta.mi.rm.ui;

import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;

import com.samsung.sta.mi.retailagent.library.R;
import com.samsung.sta.mi.rm.tool.ChannelInfo;
import com.samsung.sta.mi.rm.tool.PayloadInfo;
import com.samsung.sta.mi.rm.tool.RegionInfo;
import com.samsung.sta.mi.rm.tool.SubChannelInfo;
import com.samsung.sta.mi.rm.tool.ZoneInfo;
import com.samsung.sta.mi.rm.ui.base.RMPreferenceActivity;
import com.samsung.sta.mi.storage.RMSettings;

/**
 * The store's channel details as the activation stored them. Region and channel are shown only
 * (they come with the channel password); sub-channel, zone, store ID and store address can be
 * changed here, as the activation screen sets them. Each preference's key is its setting's name.
 */
public class StoreChannelSettingsActivity extends RMPreferenceActivity implements Preference.OnPreferenceChangeListener {

	private static final String KEY_REGION = "region";
	private static final String KEY_CHANNEL = "channel";
	private static final String KEY_SUBCHANNEL = "subchannel";
	private static final String KEY_ZONE = "subchannel-zone";
	private static final String KEY_STORE_ID = "storeId";
	private static final String KEY_STORE_ADDRESS = "storeAddress";

	private RMSettings mSettings;
	/**
	 * Null when the region or channel code does not resolve in PayloadInfo; the lists then stay
	 * empty and both text fields count as optional.
	 */
	private ChannelInfo mChannel;
	private ListPreference mSubChannelPref;
	private ListPreference mZonePref;

	/**
	 * The summary shows the stored code, not the display name, and a list with no codes is
	 * disabled so it cannot be opened.
	 */
	private void setChoices(ListPreference pref, String[] names, String[] codes, String value) {
		pref.setEntries(names);
		pref.setEntryValues(codes);
		pref.setValue(value);
		pref.setSummary(value);
		pref.setEnabled(codes.length > 0);
	}

	private void setSubChannels() {
		SubChannelInfo[] subChannels = (mChannel == null || mChannel.subChannels == null)
				? new SubChannelInfo[0] : mChannel.subChannels;
		String[] names = new String[subChannels.length];
		String[] codes = new String[subChannels.length];
		for (int i = 0; i < subChannels.length; i++) {
			names[i] = subChannels[i].toString();
			codes[i] = subChannels[i].subchannelCode;
		}
		setChoices(mSubChannelPref, names, codes, mSettings.getSetting(KEY_SUBCHANNEL));
		setZones();
	}

	private void setZones() {
		// Reads the sub-channel from the settings rather than from the list, so a caller must
		// store a new sub-channel before calling this.
		SubChannelInfo subChannel = (mChannel == null) ? null : mChannel.get(mSettings.getSetting(KEY_SUBCHANNEL));
		ZoneInfo[] zones = (subChannel == null || subChannel.zones == null) ? new ZoneInfo[0] : subChannel.zones;
		String[] names = new String[zones.length];
		String[] codes = new String[zones.length];
		for (int i = 0; i < zones.length; i++) {
			names[i] = zones[i].toString();
			codes[i] = zones[i].zoneCode;
		}
		setChoices(mZonePref, names, codes, mSettings.getSetting(KEY_ZONE));
	}

	private void setText(String key, boolean required, int requiredTitle, int optionalTitle) {
		EditTextPreference pref = (EditTextPreference) findPreference(key);
		pref.setTitle(required ? requiredTitle : optionalTitle);
		pref.setText(mSettings.getSetting(key));
		pref.setSummary(mSettings.getSetting(key));
		pref.setOnPreferenceChangeListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.store_channel_settings);
		mSettings = RMSettings.getInstance(this);

		// When a code is not found, the raw code is shown in place of the name.
		RegionInfo region = PayloadInfo.getInstance().get(mSettings.getRegionCode());
		mChannel = (region == null) ? null : region.get(mSettings.getChannelCode());
		findPreference(KEY_REGION).setSummary((region == null) ? mSettings.getRegionCode() : region.toString());
		findPreference(KEY_CHANNEL).setSummary((mChannel == null) ? mSettings.getChannelCode() : mChannel.toString());

		mSubChannelPref = (ListPreference) findPreference(KEY_SUBCHANNEL);
		mSubChannelPref.setOnPreferenceChangeListener(this);
		mZonePref = (ListPreference) findPreference(KEY_ZONE);
		mZonePref.setOnPreferenceChangeListener(this);
		// Runs only after both list preferences are assigned, because it also fills the zone list.
		setSubChannels();

		setText(KEY_STORE_ID, mChannel != null && mChannel.storeIdRequired,
				R.string.enter_required_storeID, R.string.enter_optional_storeID);
		setText(KEY_STORE_ADDRESS, mChannel != null && mChannel.storeAddressRequired,
				R.string.enter_required_storeAddress, R.string.enter_optional_storeAddress);
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		final String key = preference.getKey();
		// Both the text fields and the lists deliver strings; surrounding spaces are dropped, so "
		// S12 " is stored as "S12" and "   " counts as empty.
		final String value = ((String) newValue).trim();

		if (value.length() == 0) {
			// A required store ID or address can't be emptied; an optional one is cleared.
			if (KEY_STORE_ID.equals(key) && mChannel != null && mChannel.storeIdRequired) {
				showToast(getString(R.string.store_id_required));
				return false;
			}
			if (KEY_STORE_ADDRESS.equals(key) && mChannel != null && mChannel.storeAddressRequired) {
				showToast(getString(R.string.store_address_required));
				return false;
			}
			mSettings.clearSetting(key);
		} else {
			mSettings.setSetting(key, value);
		}
		// Rejected values return early above, so the summary only changes when the setting did.
		preference.setSummary(value);

		if (KEY_SUBCHANNEL.equals(key)) {
			// The zone belongs to the sub-channel: the new one starts at its first zone, as on the
			// activation screen, or has none.
			SubChannelInfo subChannel = mChannel.get(value);
			if (subChannel == null || subChannel.zones == null || subChannel.zones.length == 0) {
				mSettings.clearSetting(KEY_ZONE);
			} else {
				mSettings.setSetting(KEY_ZONE, subChannel.zones[0].zoneCode);
			}
			setZones();
		}
		// Returning true lets the preference take the new value as well.
		return true;
	}
}
