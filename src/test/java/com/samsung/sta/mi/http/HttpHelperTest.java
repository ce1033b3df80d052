/*
 * Serves a temporary folder through ContentServer and checks that HttpHelper.get returns the body
 * bytes of an existing file and null for a missing one.
 */
package com.samsung.sta.mi.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import contentserver.ContentServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HttpHelperTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void getReturnsTheBodyOrNullOnFailure() throws Exception {
		File served = tmp.newFolder();
		new File(served, "demo").mkdirs();
		Files.write(new File(served, "demo/geo.json").toPath(), "{\"results\":[]}".getBytes());
		// The server is stopped in the finally block so that a failed assertion does not leave it
		// running.
		ContentServer server = new ContentServer(served, 0, "1");
		try {
			// The /files/ prefix maps to the served folder, so this reaches demo/geo.json.
			assertArrayEquals("{\"results\":[]}".getBytes(), HttpHelper.get(server.url() + "/files/demo/geo.json"));
			assertNull(HttpHelper.get(server.url() + "/files/demo/none.json"));
		} finally {
			server.stop();
		}
	}
}
