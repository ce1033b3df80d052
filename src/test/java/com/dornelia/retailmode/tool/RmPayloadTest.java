package com.dornelia.retailmode.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

/**
 * The shipped payload.txt: the README's sample passwords match its hashes and the channel
 * passwords unlock the one main key (the content key stores' password).
 */
public class RmPayloadTest {

	@Test
	public void samplePasswordsMatchThePayload() throws Exception {
		List<RmPayload> payloads = RmPayload.readRmPayload();
		assertEquals(2, payloads.size());
		RmPayload retail = payloads.get(0);
		assertEquals("US", retail.regionCode);
		assertEquals("RETAIL", retail.channelCode);
		assertTrue(DigestSha1.verifyDigest("retail1234", retail.keyHash));
		assertEquals("RetailDemoMainKey2024", RmUtil.getDecryptionKey(retail.encMainKey, "retail1234"));
		assertNull(RmUtil.getDecryptionKey(retail.encMainKey, "carrier1234"));
		assertEquals("RetailDemoMainKey2024", RmUtil.getDecryptionKey(payloads.get(1).encMainKey, "carrier1234"));
		assertTrue(DigestSha1.verifyDigest("dev1234", retail.devKeyHash));
		assertTrue(DigestSha1.verifyDigest("qa1234", retail.qaKeyHash));
		assertTrue(DigestSha1.verifyDigest("master1234", retail.masterKeyHash));
	}
}
