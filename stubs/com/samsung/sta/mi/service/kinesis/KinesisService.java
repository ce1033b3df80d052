/*
 * Stand-in for the reporting app's service (com.samsung.sta.mi.service.kinesis/.KinesisService),
 * which takes the encoded reports (rtp.RTPServiceClient) and streams them to the report server.
 * Here it keeps what it receives: each packet in memory (packets) and appended to
 * files/kinesis/<stream>.txt of the app, where a run can read it. register(context) makes it the
 * binder that RTPServiceClient connects to under Robolectric, the host here (standin.ServiceHost).
 */
package com.samsung.sta.mi.service.kinesis;

import android.content.Context;
import android.util.Log;

import com.samsung.sta.mi.rtp.IRTPService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.ServiceHost;

public class KinesisService extends IRTPService.Stub {

	public static final String PACKAGE = "com.samsung.sta.mi.service.kinesis";
	public static final String CLASS = "com.samsung.sta.mi.service.kinesis.KinesisService";

	/** Packets received, as text, in order. */
	public final List<String> packets = new CopyOnWriteArrayList<String>();
	private final File mDirectory;

	private KinesisService(File directory) {
		mDirectory = directory;
	}

	public static KinesisService register(Context context) {
		KinesisService service = new KinesisService(new File(context.getFilesDir(), "kinesis"));
		ServiceHost.register(context, PACKAGE, CLASS, service);
		return service;
	}

	@Override
	public boolean sendData(byte[] data, String streamName) {
		packets.add(new String(data, StandardCharsets.UTF_8));
		mDirectory.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(mDirectory, streamName + ".txt"), true)) {
			out.write(data);
			return true;
		} catch (IOException e) {
			Log.e("KinesisService", "Cannot keep packet: " + e);
			return false;
		}
	}
}
