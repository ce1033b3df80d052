/*
 * Checks PayloadInfo's singleton as loaded from the bundled payload. It checks the single region,
 * its two channels in file order, their sub-channel and zone data, and the store-ID flags. It then
 * checks the stored hashes and encrypted keys against known passwords. Each channel's encrypted
 * main key must decrypt with that channel's password to the same key, and another channel's
 * password must yield null.
 */
package com.samsung.sta.mi.rm.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dornelia.retailmode.tool.DigestSha1;
import com.dornelia.retailmode.tool.RmUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The shipped payload.txt as PayloadInfo reads it: the README's sample region, channels and
 * passwords, and the one main key that both channel passwords unlock.
 */
@RunWith(RobolectricTestRunner.class)
public class PayloadInfoTest {

	@Test
	public void listsTheSampleRegionAndChannels() throws Exception {
		PayloadInfo payload = PayloadInfo.getInstance();
		assertEquals(1, payload.regions.length);
		RegionInfo us = payload.get("US");
		assertEquals("United States", us.regionName);
		ChannelInfo[] channels = us.getAll();
		// getAll is expected to return the channels in the order the payload lists them, so index
		// 0 is RETAIL.
		assertEquals(2, channels.length);
		assertEquals("RETAIL", channels[0].channelCode);
		assertEquals("CARRIER", channels[1].channelCode);

		ChannelInfo retail = us.get("RETAIL");
		assertTrue(retail.storeIdRequired);
		assertEquals("MALL", retail.subChannels[0].subchannelCode);
		assertEquals("WEST", retail.subChannels[0].zones[1].zoneCode);
		// A channel without sub-channels has an empty array rather than null, so the length check
		// does not throw.
		assertEquals(0, us.get("CARRIER").subChannels.length);
		assertFalse(us.get("CARRIER").storeIdRequired);

		assertTrue(DigestSha1.verifyDigest("retail1234", retail.keyHash));
		assertEquals("RetailDemoMainKey2024", RmUtil.getDecryptionKey(retail.encMainKey, "retail1234"));
		assertEquals("RetailDemoMainKey2024", RmUtil.getDecryptionKey(us.get("CARRIER").encMainKey, "carrier1234"));
		// A password from another channel does not unlock this key; getDecryptionKey returns null
		// rather than throwing.
		assertNull(RmUtil.getDecryptionKey(retail.encMainKey, "carrier1234"));
		assertTrue(DigestSha1.verifyDigest("dev1234", payload.devKeyHash));
		assertTrue(DigestSha1.verifyDigest("qa1234", payload.qaKeyHash));
		assertTrue(DigestSha1.verifyDigest("master1234", payload.masterKeyHash));
	}
}
