/*
 * An immutable holder for three values set once in the constructor: a main flag, a file version
 * and a file size.
 */
package com.samsung.sta.mi.helper;

public class XAPKFile {
	public final boolean mIsMain;
	public final int mFileVersion;
	public final long mFileSize;

	public XAPKFile(boolean isMain, int fileVersion, long fileSize) {
		mIsMain = isMain;
		mFileVersion = fileVersion;
		mFileSize = fileSize;
	}

}
