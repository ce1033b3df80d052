/*
 * Holds, in final fields, one sales channel built within this package: its codes, name, store-id
 * prefix, requirement flags, key hash, encrypted main key and sub-channels. It can look up a
 * sub-channel by code, and its string form is the channel name.
 */
package com.samsung.sta.mi.rm.tool;

public class ChannelInfo
{
	public final String channelCode;
	public final String channelName;
	public final String storeIdPrefix;
    public final boolean storeIdRequired;
    public final boolean storeAddressRequired;
	public final SubChannelInfo[] subChannels;
 	public final String keyHash;
        public final String encMainKey;

   
	ChannelInfo(String channelCode, String channelName, String storeIDPrefix, SubChannelInfo[] subChannels,
			String sha1Hash, String encMainKey,boolean storeIdRequired,boolean storeAddressRequired)
	{
		this.channelCode = channelCode;
		this.channelName = channelName;
		this.storeIdPrefix = storeIDPrefix;
		this.subChannels = subChannels;
		this.keyHash = sha1Hash;
                this.encMainKey = encMainKey;
                this.storeIdRequired = storeIdRequired;
                this.storeAddressRequired = storeAddressRequired;
	}

	/**
	 * A linear scan returns the first sub-channel whose code equals the argument, or null when
	 * none matches or the array is null.
	 */
	public SubChannelInfo get(String subChannelCode)
	{
		if(subChannels != null)
		{	
			for(SubChannelInfo subChannelInfo : subChannels)
			{
				if(subChannelInfo.subchannelCode.equals(subChannelCode))
				{
					return subChannelInfo;
				}
			}
		}
		return null;
	}
	public String toString()
	{
		return this.channelName;
	}
}
