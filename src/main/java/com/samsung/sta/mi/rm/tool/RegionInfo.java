package com.samsung.sta.mi.rm.tool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class defines region information
 *
 */
public class RegionInfo {
    
    public String regionCode;
    public String regionName;
    /* channel info by channel code */
    private final Map<String, ChannelInfo> channels;
    /* holds regional channel information*/
    private final List<ChannelInfo> channelList;
    /**
     * Zero-based order in which this region first appeared in the payload.
     */
    public final int index;

    RegionInfo(String regionCode, String regionName, int index) {
        this.regionCode = regionCode;
        this.regionName = regionName;
        this.index = index;
        this.channels = new HashMap<String, ChannelInfo>();
        this.channelList = new ArrayList<ChannelInfo>();
    }
    /**
     *  This method adds channel information
     * @param  channelInfo instance of ChannelInfo
     */

    void add(ChannelInfo channelInfo) {
        // The map keeps the last channel added per code, while the list keeps every channel added.
        channels.put(channelInfo.channelCode, channelInfo);
        channelList.add(channelInfo);

    }
    /**
     *  This method provides channel information
     * @param   channelCode  channel code 
     * @return channel information on success, null on error
     */
    public ChannelInfo get(String channelCode) {

        return channels.get(channelCode);
    }
    /**
     *  This method gives regional channel information
     * @return all channels of the region, in the order they were added
     */

    public ChannelInfo[] getAll() {
        // Returns a new array each call, so changing it does not alter the region.
        return channelList.toArray(new ChannelInfo[channelList.size()]);
    }

    public String toString() {
        /* return regional name */
        return regionName;
    }
}
