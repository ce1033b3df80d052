/*
 * Drives RetailContentManager against a ContentServer on loopback that serves a temporary folder,
 * and checks what reaches the response handler. A dynamic proxy captures every IRCMResponse
 * callback into a blocking queue. next waits for a callback by name and skips any others. Each
 * test issues one request and then asserts on the arguments of the callback it expects.
 */
package com.samsung.rcc.rcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.samsung.rcc.rcm.internal.ReqContentList;
import com.samsung.rcc.utils.FileUtils;
import com.samsung.rccp.ExperienceInfo;
import com.samsung.rccp.ReqExperiences;
import com.samsung.rccp.RetailContentInfo;

import contentserver.ContentServer;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The content client against the stand-in server on loopback.
 */
public class RetailContentManagerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private ContentServer server;
	private RetailContentManager manager;
	private final BlockingQueue<Object[]> calls = new LinkedBlockingQueue<>();

	@Before
	public void setUp() throws Exception {
		File served = tmp.newFolder("served");
		new File(served, "demo").mkdirs();
		Files.write(new File(served, "demo/clip.mp4").toPath(), "clip".getBytes());
		// The served folder holds one experience folder, demo, with one file, clip.mp4.
		server = new ContentServer(served, 0, "1");
		manager = new RetailContentManager(2, server.url(), tmp.newFolder("store").getAbsolutePath());
		manager.setKeyStore(null, null, null);
		// every callback lands in calls as {method name, arguments...}
		manager.setResponseHandler((IRCMResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IRCMResponse.class }, (proxy, method, args) -> {
					// Slot 0 holds the method name and the following slots the arguments, so
					// call[1] is the callback's first argument. Proxy passes null args for methods
					// without parameters.
					Object[] call = new Object[1 + (args == null ? 0 : args.length)];
					call[0] = method.getName();
					if (args != null) {
						System.arraycopy(args, 0, call, 1, args.length);
					}
					calls.add(call);
					// null is the return value for every callback, which fits methods returning
					// void.
					return null;
				}));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private Object[] next(String method) throws InterruptedException {
		// Each poll waits up to 20 seconds. Calls with another name are thrown away, so once a
		// later callback has been taken, an earlier one can no longer be asked for. The test fails
		// when the queue stays empty for 20 seconds.
		for (Object[] call; (call = calls.poll(20, TimeUnit.SECONDS)) != null;) {
			if (call[0].equals(method)) {
				return call;
			}
		}
		throw new AssertionError("no " + method);
	}

	@Test
	public void envelopeErrorEndsAs2001WithMessageInErrorFile() throws Exception {
		ReqExperiences req = new ReqExperiences();
		req.experienceId = "missing";
		manager.getExperiences(req);

		// call[1] is the result code, call[3] is expected to be null, and call[4] is a file
		// holding the server's error text.
		Object[] call = next("onExperiencesResponse");
		assertEquals(2001, call[1]);
		assertNull(call[3]);
		assertEquals("Experience missing not found", FileUtils.readFromFile(((File) call[4]).getAbsolutePath()));
	}

	@Test
	public void wrongMd5IsReportedAs2002AndNotStored() throws Exception {
		RetailContentInfo content = new RetailContentInfo();
		content.contentId = "demo_clip.mp4";
		content.contentName = "clip.mp4";
		content.version = "1";
		content.url = server.url() + "/files/demo/clip.mp4";
		content.md5Hash = "00000000000000000000000000000000";
		// The given md5Hash is expected to end as code 2002, with nothing kept under the content
		// id.
		manager.syncContent(content);

		Object[] call = next("onContentDownload");
		assertEquals(2002, call[1]);
		assertFalse(manager.getContent("demo_clip.mp4").exists());
	}

	@Test
	public void contentListRequestCarriesTheRegion() throws Exception {
		com.samsung.rccp.ReqContentList req = new com.samsung.rccp.ReqContentList();
		req.experienceId = "demo";
		req.region = "US";
		manager.getExperiencesContentInfo(req);

		// The third callback argument, index 2, is the internal request object, whose region must
		// be the one given.
		assertEquals("US", ((ReqContentList) next("onContentListResponse")[2]).region);
	}

	@Test
	public void experienceWhoseAppChangedIsReportedOldThenNew() throws Exception {
		// Creates an events/sale folder under demo before the first request.
		new File(tmp.getRoot(), "served/demo/events/sale").mkdirs();
		ReqExperiences req = new ReqExperiences();
		req.experienceId = "demo";
		manager.getExperiences(req);
		// Waits for the first request to complete before the event app id changes and the same
		// request is sent again.
		next("onContentListCompletion");
		manager.setEventAppId("com.example.player");
		manager.getExperiences(req);

		// The update carries the earlier experience info as its first argument and the new one as
		// its second, and they differ in app id.
		Object[] call = next("onExperienceUpdate");
		assertEquals("com.samsung.sea.events.player", ((ExperienceInfo) call[1]).appId);
		assertEquals("com.example.player", ((ExperienceInfo) call[2]).appId);
	}
}
