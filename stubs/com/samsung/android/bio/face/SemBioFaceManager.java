/*
 * Stand-in for the device vendor's face-recognition manager, which rm.utils.StaUtils reaches by
 * reflection to remove the enrolled faces at a demo reset (and whose RemovalCallback it extends).
 * A plain device: it holds the enrolled faces (none on a new device) and removes them when asked.
 */
package com.samsung.android.bio.face;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SemBioFaceManager {

	public static abstract class RemovalCallback {
	}

	private static SemBioFaceManager gObj;
	private final List<SemBioFace> mFaces = new ArrayList<SemBioFace>();

	public static synchronized SemBioFaceManager getInstance(Context context) {
		if (gObj == null) {
			gObj = new SemBioFaceManager();
		}
		return gObj;
	}

	public synchronized boolean hasEnrolledFaces() {
		return !mFaces.isEmpty();
	}

	public synchronized List<SemBioFace> getEnrolledFaces() {
		return new ArrayList<SemBioFace>(mFaces);
	}

	public synchronized void remove(SemBioFace face, RemovalCallback callback) {
		mFaces.remove(face);
	}
}
