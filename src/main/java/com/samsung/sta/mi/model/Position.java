/*
 * Holds a location for Gson serialization, every value as a String under the JSON key of the same
 * name, with the entered address and the automatically found address kept apart. init does
 * nothing, so a new instance serializes with all fields null until the setters run.
 */
package com.samsung.sta.mi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Position
{
	@Expose
	@SerializedName("latitude")
	private String latitude;

	@Expose
	@SerializedName("longitude")
	private String longitude;

	@Expose
	@SerializedName("accuracy")
	private String accuracy;

	@Expose
	@SerializedName("address")
	private String address;

	@Expose
	@SerializedName("addressAuto")
	private String addressAuto;


	public String getAccuracy()
	{
		return accuracy;
	}


	public String getAddress()
	{
		return address;
	}

	/**
	 * Reads and writes the addressAuto field, serialized under the key "addressAuto".
	 */
	public String getAutoAddress()
	{
		return addressAuto;
	}

	public String getLatitude()
	{
		return latitude;
	}

	public String getLongitude()
	{
		return longitude;
	}

	public void init()
	{}




	public void setAccuracy(String accuracy)
	{
		this.accuracy = accuracy;
	}


	public void setAddress(String address)
	{
		this.address = address;
	}

	public void setAutoAddress(String addressAuto)
	{
		this.addressAuto = addressAuto;
	}


	public void setLatitude(String latitude)
	{
		this.latitude = latitude;
	}


	public void setLongitude(String longitude)
	{
		this.longitude = longitude;
	}
}
