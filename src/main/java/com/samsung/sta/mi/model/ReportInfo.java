/*
 * Forms the top level of a device report: timestamps, app, device and position details, Google
 * accounts, network identifiers, channel, report type, demo package and store id. toJSONString
 * turns it into JSON through JsonConverter. The Bluetooth address is read in the constructor, and
 * the other fields come from the setters or from direct assignment to the public fields; the
 * timestamps and the Wi-Fi MAC address have no setters. init replaces the nested objects with
 * fresh ones and the accounts with an empty array, so calling it after the setters discards what
 * they stored.
 */
package com.samsung.sta.mi.model;

import android.bluetooth.BluetoothAdapter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.samsung.sta.mi.helper.JsonConverter;

public class ReportInfo
{
	@Expose
	@SerializedName("localTimestamp")
	public String localTimestamp;

	@Expose
	@SerializedName("utcTimestamp")
	public String utcTimestamp;


	@Expose
	@SerializedName("appInfo")
	public AppInfo appInfo;


	@Expose
	@SerializedName("googleAccounts")
	public String [] googleAccounts;


	@Expose
	@SerializedName("deviceInfo")
	public DeviceInfo deviceInfo;


	@Expose
	@SerializedName("position")
	public Position position;

	@Expose
	@SerializedName("wifi")
	public String wifi;

	@Expose
	@SerializedName("wifiMacAddress")
	public String wifiMacAddress;

	@Expose
	@SerializedName("bluetoothMacAddress")
	public String bluetoothMacAddress;

	@Expose
	@SerializedName("channel")
	public String channel;

	@Expose
	@SerializedName("subChannel")
	public String subChannel;

	@Expose
	@SerializedName("reportType")
	public String reportType;

	@Expose
	@SerializedName("demoPkgName")
	public String demoPkgName;

	@Expose
	@SerializedName("storeId")
	public String storeId;

	/**
	 * Fixed at "4.4" for every instance; no setter or constructor changes it.
	 */
	@Expose
	@SerializedName("version")
	public final String version = "4.4";


	public ReportInfo()
	{
		// Reads the Bluetooth address when the object is built; getDefaultAdapter returns null on
		// a device without Bluetooth, and the address is then left null.
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBluetoothAdapter != null)
		{
			bluetoothMacAddress = mBluetoothAdapter.getAddress();
		}
	}

	public AppInfo getAppInfo()
	{
		return appInfo;
	}

	public String getChannel()
	{
		return channel;
	}

	public String getDemoPkgName()
	{
		return demoPkgName;
	}

	public DeviceInfo getDeviceInfo()
	{
		return deviceInfo;
	}

	public String [] getGoogleAccounts()
	{
		return googleAccounts;
	}

	public Position getPosition()
	{
		return position;
	}

	public String getReportType()
	{
		return reportType;
	}

	public String getStoreId()
	{
		return storeId;
	}

	public String getSubChannel()
	{
		return subChannel;
	}

	public String getWifi()
	{
		return wifi;
	}

	/**
	 * Each nested object gets its own init call, and googleAccounts becomes an empty array rather
	 * than null.
	 */
	public void init()
	{
		this.appInfo = new AppInfo();
		this.appInfo.init();

		this.deviceInfo = new DeviceInfo();
		this.deviceInfo.init();

		this.position = new Position();
		this.position.init();

		this.googleAccounts = new String [0];
	}



	public void setAppInfo(AppInfo appInfo)
	{
		this.appInfo = appInfo;
	}

	public void setChannel(String channel)
	{
		this.channel = channel;
	}

	public void setDemoPkgName(String pkgName)
	{
		this.demoPkgName = pkgName;
	}

	public void setDeviceInfo(DeviceInfo deviceInfo)
	{
		this.deviceInfo = deviceInfo;
	}

	public void setGoogleAccounts(String[] googleAccounts)
	{
		this.googleAccounts = googleAccounts;
	}

	public void setPosition(Position position)
	{
		this.position = position;
	}

	public void setReportType(String reportType)
	{
		this.reportType = reportType;
	}

	public void setStoreId(String storeId)
	{
		this.storeId = storeId;
	}

	public void setSubChannel(String subChannel)
	{
		this.subChannel = subChannel;
	}

	public void setWifi(String wifi)
	{
		this.wifi = wifi;
	}

	/**
	 * Passes this whole object to JsonConverter.toJson, so the Bluetooth address captured in the
	 * constructor is part of what it receives.
	 */
	public String toJSONString()
	{
		return JsonConverter.toJson(this);
	}


}
