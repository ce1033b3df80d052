/*
 * Lets the user pick a region, channel, subchannel and zone from cascading spinners, enter a store
 * ID, store address and password, and save the choice. Each spinner is filled from the item
 * selected in the spinner above it: setRegions reads PayloadInfo, setChannels the selected region,
 * setSubChannels the selected channel and setZones the selected subchannel, and a level with
 * nothing to show is hidden. onCreate builds the cascade once with the saved region, channel and
 * subchannel preselected, and later user picks rebuild it through the three listeners. onConfirm
 * checks the input and password, stores store and subchannel settings, forces a cloud sync and
 * restarts at MainActivity.
 */
package com.samsung.sta.mi.rm.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.samsung.sta.mi.AppSettings;
import com.samsung.sta.mi.retailagent.library.R;
import com.samsung.sta.mi.rm.retailcloud.client.CloudHandler;
import com.samsung.sta.mi.rm.tool.ChannelInfo;
import com.samsung.sta.mi.rm.tool.PayloadInfo;
import com.samsung.sta.mi.rm.tool.RegionInfo;
import com.samsung.sta.mi.rm.tool.SubChannelInfo;
import com.samsung.sta.mi.rm.tool.ZoneInfo;
import com.samsung.sta.mi.rm.ui.base.RMActivity;
import com.samsung.sta.mi.rm.utils.Log;
import com.samsung.sta.mi.storage.RMSettings;

import java.util.Arrays;
import java.util.List;

public class ChannelActivity extends RMActivity {
	private static final String LOG_TAG = "ChannelActivity";
	private Spinner spinRegion, spinChannel, spinSubChannel, spinZone;
	private View layoutSubChannel, layoutZone;
	private EditText passwordEdit;
	private EditText editStoreID;
	private EditText editStoreAddr;
	TextView errorMsgTextView;
    TextView txtStoreId, txtStoreAddr;
	/**
	 * Saved region code, read in onCreate before setRegions uses it to preselect a region.
	 */
	private String regionCode;

	/**
	 * Any region change rebuilds the channels with no preselection, so the saved channel and
	 * subchannel only apply to the first build in onCreate.
	 */
	private AdapterView.OnItemSelectedListener regionListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> arg0, View selectedItemView,
				int position, long id) {
			setChannels(null, null);
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			setChannels(null, null);
		}

	};
	
	/**
	 * A channel change rebuilds the subchannels, and through them the zones, with no preselected
	 * subchannel.
	 */
	private AdapterView.OnItemSelectedListener channelListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> arg0, View selectedItemView,
				int position, long id) {
			setSubChannels(null);
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			setSubChannels(null);
		}

	};
	
	/**
	 * A subchannel change rebuilds the zone list, which always starts at its first zone.
	 */
	private AdapterView.OnItemSelectedListener subChannelListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> arg0, View selectedItemView,
				int position, long id) {
			setZones();
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			setZones();
		}

	};

	/**
	 * Fills the channel spinner from the selected region's ChannelInfo array, preselecting the
	 * channel whose channelCode equals preselectCode. With no region or no channels the spinner is
	 * emptied and hidden and the method returns without touching the subchannel and zone sections.
	 */
	private void setChannels(String preselectCode, String preselectSubChannel) {
		final RegionInfo regionInfo = (RegionInfo)spinRegion.getSelectedItem();
		if (regionInfo == null) {
			spinChannel.setAdapter(null);
			spinChannel.setVisibility(View.GONE);
			return;
		}
		Log.i(LOG_TAG, "Region in focus:" + regionInfo.regionCode);

		final ChannelInfo[] channels = regionInfo.getAll();
		if (channels == null || channels.length <= 0) {
			spinChannel.setAdapter(null);
			spinChannel.setVisibility(View.GONE);
			return;
		}
		final List<ChannelInfo> listChannels = Arrays.asList(channels);
		ArrayAdapter<ChannelInfo> adapterChannel = new ArrayAdapter<>
				(this, android.R.layout.simple_spinner_item, listChannels);
		adapterChannel.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinChannel.setAdapter(adapterChannel);
		
		
		// Exact channelCode match only; a null or unmatched code leaves the adapter's first
		// channel selected.
		if(preselectCode != null) {
			for(int i=0; i<listChannels.size(); i++) {
				if(listChannels.get(i).channelCode.equals(preselectCode)) {
					spinChannel.setSelection(i, false);
					break;
				}
			}
		}
		// Subchannels are rebuilt here directly because channelListener is detached just below.
		setSubChannels(preselectSubChannel);
		// The listener is cleared and re-attached only from a Runnable posted to the spinner, so
		// selection events from the new adapter and setSelection are not handled by
		// channelListener, which would call setSubChannels(null) and drop the preselected
		// subchannel.
		spinChannel.setOnItemSelectedListener(null);
		spinChannel.post(new Runnable() {
		    public void run() {
		    	spinChannel.setOnItemSelectedListener(channelListener);
		    }
		});
	}

	/**
	 * Fills the region spinner from every region in the PayloadInfo singleton and selects the one
	 * matching regionCode; with no match the first region stays selected.
	 */
	private void setRegions() {
		final PayloadInfo payInfo = PayloadInfo.getInstance();
		final List<RegionInfo> listRegions = Arrays.asList(payInfo.regions);
		ArrayAdapter<RegionInfo> adapterRegion = new ArrayAdapter<>
				(this, android.R.layout.simple_spinner_item, listRegions);
		adapterRegion.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinRegion.setAdapter(adapterRegion);

		for(int i=0; i<listRegions.size(); i++) {
			if(listRegions.get(i).regionCode.equals(regionCode)) {
				spinRegion.setSelection(i);
				break;
			}
		}
		// Same deferred re-attach as for channels; onCreate builds the channels itself right after
		// this call.
		spinRegion.setOnItemSelectedListener(null);
		spinRegion.post(new Runnable() {
		    public void run() {
		    	spinRegion.setOnItemSelectedListener(regionListener);
		    }
		});
	}
	
	/**
	 * Updates the store ID and address labels to say required or optional for the selected
	 * channel, then fills the subchannel spinner with preselectSubChannel chosen by
	 * subchannelCode. With no channel or no subchannels, both the subchannel and zone sections are
	 * emptied and hidden and the subchannel listener is detached.
	 */
	private void setSubChannels(String preselectSubChannel) {
		final ChannelInfo channelInfo = (ChannelInfo)spinChannel.getSelectedItem();
		if (channelInfo == null) {
			spinSubChannel.setAdapter(null);
			spinSubChannel.setOnItemSelectedListener(null);
			layoutSubChannel.setVisibility(View.GONE);
			spinZone.setAdapter(null);
			layoutZone.setVisibility(View.GONE);
			return;
		}
		Log.i(LOG_TAG, "Channel in focus:" + channelInfo.channelCode);
		// The labels are set before the subchannel check, so they follow the channel even when it
		// has no subchannels.
		if (!channelInfo.storeIdRequired)
            txtStoreId.setText(R.string.enter_optional_storeID);
        else
            txtStoreId.setText(R.string.enter_required_storeID);

		if (!channelInfo.storeAddressRequired)
            txtStoreAddr.setText(R.string.enter_optional_storeAddress);
		else
            txtStoreAddr.setText(R.string.enter_required_storeAddress);


        final SubChannelInfo[] subChannels = channelInfo.subChannels;
		if (subChannels == null || subChannels.length <= 0) {
			spinSubChannel.setAdapter(null);
			spinSubChannel.setOnItemSelectedListener(null);
			layoutSubChannel.setVisibility(View.GONE);
			spinZone.setAdapter(null);
			layoutZone.setVisibility(View.GONE);
			return;
		}
		
		ArrayAdapter<SubChannelInfo> adapterSubChannel = new ArrayAdapter<>
				(this, android.R.layout.simple_spinner_item, Arrays.asList(subChannels));
		adapterSubChannel.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinSubChannel.setAdapter(adapterSubChannel);
		
		// An unmatched or null code leaves the first subchannel selected.
		if(preselectSubChannel != null) {
			for(int i=0; i<subChannels.length; i++) {
				if(subChannels[i].subchannelCode.equals(preselectSubChannel)) {
					spinSubChannel.setSelection(i, false);
					break;
				}
			}
		}

		// Deferred re-attach so the adapter's own selection events do not reach
		// subchannelListener.
		spinSubChannel.setOnItemSelectedListener(null);
		spinSubChannel.post(new Runnable() {
		    public void run() {
		    	spinSubChannel.setOnItemSelectedListener(subChannelListener);
		    }
		});
		
		layoutSubChannel.setVisibility(View.VISIBLE);
		// Zones are filled directly because subchannelListener is detached at this point.
		setZones();
	}
	
	/**
	 * Fills the zone spinner from the selected subchannel's zones without preselecting one; with
	 * no subchannel or no zones the zone section is emptied and hidden.
	 */
	private void setZones() {
		final SubChannelInfo subChannelInfo = (SubChannelInfo)spinSubChannel.getSelectedItem();

        if (subChannelInfo == null) {
			spinZone.setAdapter(null);
			layoutZone.setVisibility(View.GONE);
			return;
		}

		Log.i(LOG_TAG, "SubChannel in focus:" + subChannelInfo.subchannelCode);

        final ZoneInfo[] zones = subChannelInfo.zones;
		if (zones == null || zones.length <= 0) {
			spinZone.setAdapter(null);
			layoutZone.setVisibility(View.GONE);
			return;
		}
		final List<ZoneInfo> listZone = Arrays.asList(zones);
		ArrayAdapter<ZoneInfo> adapterZone = new ArrayAdapter<>
				(this, android.R.layout.simple_spinner_item, listZone);
		adapterZone.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinZone.setAdapter(adapterZone);
		
		layoutZone.setVisibility(View.VISIBLE);
		return;
	}
	
	/**
	 * Closes the screen without storing anything.
	 */
	public void onCancel(final View view) {
		finish();
	}

	/**
	 * Reads every field, checks the rules for store ID, store address and password, and only then
	 * writes settings and restarts the app at MainActivity.
	 */
	public void onConfirm(final View view) {
		final RMSettings settings = RMSettings.getInstance(this);
		hideKeyboard();
		errorMsgTextView.setText("");
		final String password = passwordEdit.getText().toString();
		final RegionInfo regionInfo = (RegionInfo)spinRegion.getSelectedItem();
		final ChannelInfo channelInfo = (ChannelInfo)spinChannel.getSelectedItem();
		String subChannelName = null;
		String zoneName;
		final String storeId = editStoreID.getText().toString();
		final String storeAddr = editStoreAddr.getText().toString();
		final SubChannelInfo subchannelInfo = (SubChannelInfo)spinSubChannel.getSelectedItem();
		
		// A zone is read only while a subchannel is selected, so a zone is never saved without a
		// subchannel.
		if (subchannelInfo == null){
			zoneName = null;
		} else {
			subChannelName = subchannelInfo.subchannelCode;
			final ZoneInfo zoneInfo = (ZoneInfo)spinZone.getSelectedItem(); 
			zoneName = zoneInfo == null? null: zoneInfo.zoneCode;
		}
		
		// With no channel selected the method returns silently, with no error message.
		if (channelInfo == null) {
			return;
		}
		// A store ID is demanded only when the channel requires one, none is saved yet and the
		// field is blank after trimming; for example "  " counts as blank.
		boolean storeSet = settings.hasSetting("storeId");
		if (channelInfo.storeIdRequired && !storeSet && (storeId == null || storeId.trim().length() == 0)) {
			errorMsgTextView.setText(R.string.store_id_required);
			return;
		}

        boolean storeAddrSet = settings.hasSetting("storeAddress");
		if (channelInfo.storeAddressRequired && !storeAddrSet && (storeAddr == null || storeAddr.trim().length() == 0)) {
			errorMsgTextView.setText(R.string.store_address_required);
			return;
		}

		// validatePassword returns a string resource id; only these two ids stop the flow, clear
		// the password field and show their text, and any other value goes on to save.
		int retCode = mStaService.validatePassword(regionInfo.regionCode, channelInfo.channelCode, password);
		if (retCode == R.string.check_password || retCode == R.string.check_channel_password) {
			passwordEdit.setText("");
			errorMsgTextView.setText(retCode);
			return;
		}
		// Store ID and address are stored trimmed and only when no value is saved yet, so an
		// existing saved value is not overwritten here.
		if (!storeSet && storeId != null && storeId.trim().length() > 0)
			settings.setSetting("storeId", storeId.trim());
        if (!storeAddrSet && storeAddr != null && storeAddr.trim().length() > 0)
            settings.setSetting("storeAddress", storeAddr.trim());
		
		// An empty subchannel clears both keys; otherwise the zone key is set or cleared to match
		// the zone read above.
		if(subChannelName == null || subChannelName.length() <= 0) {
			settings.clearSetting("subchannel");
			settings.clearSetting("subchannel-zone");
		} else {
			settings.setSetting("subchannel", subChannelName);
			if(zoneName == null || zoneName.length() <= 0) {
				settings.clearSetting("subchannel-zone");
			} else {
				settings.setSetting("subchannel-zone", zoneName);
			}
		}
		// After the sync request, finishAffinity closes this task's activities and MainActivity is
		// started again.
		CloudHandler.getInstance(this).forceSyncNow();
		finishAffinity();
		startActivity(new Intent(this, MainActivity.class));
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activation);
		passwordEdit = (EditText) findViewById(R.id.passwordEdit);
		errorMsgTextView = (TextView) findViewById(R.id.txtStatus);
        txtStoreId = (TextView) findViewById(R.id.txtStoreID);
        final View layoutStoreID = findViewById(R.id.layoutStoreID);
		editStoreID = (EditText) findViewById(R.id.editStoreID);
        txtStoreAddr = (TextView) findViewById(R.id.txtStoreAddress);
        final View layoutStoreAddress = findViewById(R.id.layoutStoreAddress);
        editStoreAddr = (EditText) findViewById(R.id.editStoreAddress);
		spinRegion = (Spinner) findViewById(R.id.spinRegion);
		spinChannel = (Spinner)findViewById(R.id.spinChannel);
		spinSubChannel = (Spinner)findViewById(R.id.spinSubChannel);
		layoutSubChannel = findViewById(R.id.layoutSubChannel);
		spinZone = (Spinner)findViewById(R.id.spinZone);
		layoutZone = findViewById(R.id.layoutZone);

		// In demo mode the region row is hidden, but the region spinner is still filled and its
		// selection is still used.
		if (AppSettings.buildConfig().DEMOMODE) {
			findViewById(R.id.layoutRegion).setVisibility(View.GONE);
		}
		
		// A saved store ID is shown and its input row hidden; onConfirm then neither demands nor
		// rewrites it.
		String storeID = RMSettings.getInstance(this).getSetting("storeId");
		if (storeID != null) {
			editStoreID.setText(storeID);
			if (layoutStoreID != null)
				layoutStoreID.setVisibility(View.GONE);
		}

		String storeAddress = RMSettings.getInstance(this).getSetting("storeAddress");
		if (storeAddress != null) {
			editStoreAddr.setText(storeAddress);
			if (layoutStoreAddress != null)
				layoutStoreAddress.setVisibility(View.GONE);
		}
		// regionCode must be set before setRegions, and setChannels must come after it so a region
		// is already selected; the saved channel and subchannel are passed as preselections.
		regionCode = RMSettings.getRegionCode(this);
		setRegions();
        setChannels(RMSettings.getChannelCode(this), RMSettings.getSubChannelName(this));
	}

}
