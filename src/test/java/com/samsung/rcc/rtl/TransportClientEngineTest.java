/*
 * Checks that cancelling by URL on the transport engine stops only the request with that exact
 * URL. A loopback server socket accepts the connection and never replies, so the GET stays in
 * flight. A cancel for another path must return false, report no error and leave the engine busy.
 * A cancel for the real URL must return true, deliver exactly one cancellation code to the
 * listener and leave the engine idle.
 */
package com.samsung.rcc.rtl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.samsung.rcc.asynctask.TaskCreator;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class TransportClientEngineTest {

	private static class Errors implements IHttpResponse {
		/**
		 * Synchronized because the engine may report errors from a thread other than the test's.
		 */
		final List<Integer> codes = Collections.synchronizedList(new ArrayList<Integer>());

		public void onResponse(int _id, String url, byte[] response, DownloadInfo downloadInfo) {}
		public void onResponse(int _id, String url, File outputFile, DownloadInfo downloadInfo) {}
		public void onError(int _id, String url, int errorCode, String errorDesc, DownloadInfo downloadInfo) {
			codes.add(errorCode);
		}
		public void onPreExecute(int _id, String url) {}
		public void onProgressUpdate(int _id, String url, long total, long completed) {}
	}

	@Test
	public void cancelStopsOnlyTheMatchingRunningRequest() throws Exception {
		// a server that takes the request and never answers, so it runs until it is cancelled
		try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
			String url = "http://127.0.0.1:" + server.getLocalPort() + "/content";
			TransportClientEngine engine = new TransportClientEngine();
			engine.setTaskCreator(new TaskCreator());
			Errors errors = new Errors();
			engine.get(url, null, errors);
			// Blocks until the engine has connected, so the request is surely running before any
			// cancel is tried.
			Socket running = server.accept();

			assertFalse(engine.cancel("http://127.0.0.1:" + server.getLocalPort() + "/other"));
			assertTrue(errors.codes.isEmpty());
			assertFalse(engine.isIdle());

			assertTrue(engine.cancel(url));
			assertEquals(Collections.singletonList(Constants.ERROR_CANCELLED), errors.codes);
			assertTrue(engine.isIdle());
			// The accepted socket is closed by hand, since the try-with-resources closes only the
			// listening socket.
			running.close();
		}
	}
}
