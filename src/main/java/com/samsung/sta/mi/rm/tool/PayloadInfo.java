package com.samsung.sta.mi.rm.tool;

import com.samsung.sta.mi.rm.utils.Log;
import com.dornelia.retailmode.tool.RmPayload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class provides methods to fetch region and channel information
 *
 */
public class PayloadInfo {

    private static final String LOG_TAG = "PayloadInfo";
    private Map<String, RegionInfo> payloadMap;
    public RegionInfo[] regions;
    /* MI Retail Mode  password to be displayed to HQ */
    public static final String HQ_RM_PASSWORD = "uwsk0oCBpuImJ0+kb+Vna9ao8rV=\n";
    /*MI Advanced DEmo password to be displayed to HQ */
    public static final String HQ_ADVANCED_DEMO_PASSWORD = "q0I1oEYB2ZsfHtW5W599O21eWqv=\n";
    /* sha of the qa key when used as an end encryption layer in payload */
    public String qaKeyHash;
    /* sha of the developer key when used as an end encryption layer in payload */
    public String devKeyHash;
    /* sha of the master key when used as an end encryption layer in payload */
    public String masterKeyHash;

    private List<RmPayload> payloadList;
    private static PayloadInfo gObj = null;

    /**
     * Builds regions from the payload list; an empty or unreadable list leaves regions null and
     * payloadMap empty.
     */
    private PayloadInfo() {
        int index = 0;
        payloadList = RmPayload.readRmPayload();
        payloadMap = new HashMap<String, RegionInfo>();
        if (payloadList == null || payloadList.isEmpty()) {
            Log.e(LOG_TAG, "Unable to read payload file!");
            return;
        }

        /* key hashes are taken from the first payload entry */
        qaKeyHash = payloadList.get(index).qaKeyHash;
        devKeyHash = payloadList.get(index).devKeyHash;
        masterKeyHash = payloadList.get(index).masterKeyHash;
        List<RegionInfo> regionList = new ArrayList<RegionInfo>();

        for (RmPayload rmPayloadInfo : payloadList) {
            /* look up or create the region and add this entry's channel to it */
            RegionInfo regionInfo = payloadMap.get(rmPayloadInfo.regionCode);
            if (regionInfo == null) {
                // index counts distinct regions in first-seen order, so the first region gets 0,
                // the next 1, and so on.
                regionInfo = new RegionInfo(rmPayloadInfo.regionCode, rmPayloadInfo.regionName, index++);

                payloadMap.put(regionInfo.regionCode, regionInfo);
                regionList.add(regionInfo);
            }

            // Each payload entry adds one channel; a repeated channel code in a region replaces
            // the map entry but still appends to the list.
            regionInfo.add(new ChannelInfo(rmPayloadInfo.channelCode, rmPayloadInfo.channelName,
                    rmPayloadInfo.storeIdPrefix, toSubChannelInfo(rmPayloadInfo.subChannels), rmPayloadInfo.keyHash,
                    rmPayloadInfo.encMainKey,rmPayloadInfo.storeIdRequired,rmPayloadInfo.storeAddressRequired));

        }

        regions = regionList.toArray(new RegionInfo[regionList.size()]);
    }

    /**
     * Lazily creates a single shared instance; the payload is read only once per process.
     */
    public static synchronized PayloadInfo getInstance() {
        if (gObj == null) {
            gObj = new PayloadInfo();
        }
        return gObj;
    }

    /**
     * A null sub-channel list becomes an empty array, so ChannelInfo never holds null sub-channels
     * from this path.
     */
    private SubChannelInfo[] toSubChannelInfo(RmPayload.SubChannel[] list) {
        SubChannelInfo[] result = null;
        if (list != null) {
            result = new SubChannelInfo[list.length];
            for (int index = 0; index < list.length; index++) {
                ZoneInfo[] zoneList = null;
                zoneList = toZoneInfo(list[index].zones);
                result[index] = new SubChannelInfo(list[index].codename, list[index].name, list[index].storeIdPrefix, zoneList);
            }
        } else {
            result = new SubChannelInfo[0];
        }
        return result;
    }

    /**
     * A null zone list becomes an empty array instead of null.
     */
    private ZoneInfo[] toZoneInfo(RmPayload.Zones[] zones) {
        ZoneInfo[] result = null;
        if (zones != null) {
            result = new ZoneInfo[zones.length];
            for (int index = 0; index < zones.length; index++) {
                result[index] = new ZoneInfo(zones[index].codename, zones[index].name);
            }
        } else {
            result = new ZoneInfo[0];
        }
        return result;
    }

    /**
     * This method provides the region information based on the code
     *
     * @param code code  of region
     * @return region information on success,null on failure
     */
    public RegionInfo get(String code) {
        return payloadMap.get(code);
    }

    /**
     * This method provides the number of entries in the payload list
     *
     * @return total number of payload entries on success,0 on failure
     */
    public int size() {
        // Counts raw payload entries, which can exceed the number of regions, for example 3
        // entries in 2 regions gives 3.
        return payloadList == null ? 0 : payloadList.size();
    }
}
