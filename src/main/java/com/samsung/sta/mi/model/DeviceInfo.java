/*
 * Gson-mapped description of the device. Name, id, platform, SKU, model, software and hardware
 * versions, build id, carrier and build time are set through setters, while the Android release
 * and API level are read from Build.VERSION when the object is created.
 */
package com.samsung.sta.mi.model;

import android.os.Build;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceInfo {
    @Expose @SerializedName( "name" )
    private String name;
    @Expose @SerializedName( "deviceID" )
    private String deviceID;
    @Expose @SerializedName( "platform" )
    private String platform;
    @Expose @SerializedName( "SKU" )
    private String sku;
    @Expose @SerializedName( "model" )
    private String model;
    /**
     * Filled from the running system at construction; no setter changes it or apiLevel.
     */
    @Expose @SerializedName( "androidVersion" )
    private String androidVersion = Build.VERSION.RELEASE;
    @Expose @SerializedName( "apiLevel" )
    private int apiLevel = Build.VERSION.SDK_INT;
    /**
     * The accessors for this field are getSoftwareVersion and setSoftwareVersion, and for hwV they
     * are getHardwareVersion and setHardwareVersion, while the JSON keys stay swV and hwV.
     */
    @Expose @SerializedName( "swV" )
    private String swV;
    @Expose @SerializedName( "hwV" )
    private String hwV;
    @Expose @SerializedName( "buildID" )
    private String buildID;
    @Expose @SerializedName( "carrier" )
    private String carrier;
    @Expose @SerializedName( "buildTime" )
    private String buildTime;

    public String getBuildID() {
        return buildID;
    }

    public String getBuildTime() {
        return buildTime;
    }

    public String getCarrier() {
        return carrier;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public String getHardwareVersion() {
        return hwV;
    }

    public String getModel() {
        return model;
    }

    public String getName() {
        return name;
    }

    public String getPlatform() {
        return platform;
    }

    public String getSKU() {
        return sku;
    }

    public String getSoftwareVersion() {
        return swV;
    }

    /**
     * Does nothing: the string fields stay null and the two Build values stay as set at
     * construction.
     */
    public void init(){
    }

    public void setBuildID(String buildid) {
        this.buildID= buildid;
    }

    public void setBuildTime(String buildtime) {
        this.buildTime= buildtime;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public void setDeviceID(String deviceid) {
        this.deviceID = deviceid;
    }

    public void setHardwareVersion(String hw) {
        this.hwV = hw;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setName(String nm) {
        this.name = nm;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setSKU(String sku) {
        this.sku = sku;
    }

    public void setSoftwareVersion(String sw) {
        this.swV = sw;
    }
}
