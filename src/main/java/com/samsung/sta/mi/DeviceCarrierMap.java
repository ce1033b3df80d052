/*
 * Gson-mapped tables that AppSettings matches against the device model. deviceMap entries match by
 * substring and give full and short names; carrierMap entries match by model suffix or, for
 * devices flagged validateCarrier, by a carrier id equal to sName.
 */
package com.samsung.sta.mi;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceCarrierMap {
    @Expose
    @SerializedName("deviceMap")
    public ModelMap[] deviceMap;

    @Expose
    @SerializedName("carrierMap")
    public ModelMap[] carrierMap;

    public static class ModelMap {
        public ModelMap() {
        }

        public ModelMap(String mshortname, String mName, String mSName) {
            shortName = mshortname;
            name = mName;
            sName = mSName;
        }

        @Expose
        @SerializedName("shortName")
        public String shortName;

        @Expose
        @SerializedName("name")
        public String name;

        @Expose
        @SerializedName("sName")
        public String sName;

        @Expose
        @SerializedName("validateCarrier")
        public boolean validateCarrier;
    }
}
