package com.samsung.sta.mi.rm.tool;

/**
 * This class provides sub channel information
 *
 */

public class SubChannelInfo {
        
	public final String subchannelCode;
	public final String subchannelName;
	public final String storeIdPrefix;
	public final ZoneInfo[] zones;
	
	public SubChannelInfo(String subchannelCode,String subChannelName,String idPrefix,ZoneInfo[] zones)
	{
		this.subchannelCode = subchannelCode;
		this.subchannelName = subChannelName;
		this.storeIdPrefix = idPrefix;
		this.zones = zones;
	}
    /**
     * This method provides the zone information based on the zone code
     * @param zoneCode code of zone
     * @return  zone info object on success, null on failure
     */
	public ZoneInfo get(String zoneCode)
	{
		// Returns the first zone whose code matches, or null when zones is null or nothing
		// matches.
		if(zones != null)
		{	
			for(ZoneInfo zoneInfo : zones)
			{
				// A zone with a null code would throw here.
				if(zoneInfo.zoneCode.equals(zoneCode))
				{
					return zoneInfo;
				}
			}
		}
		return null;
	}
        public String toString()
        {
            return this.subchannelName;
        }

}
