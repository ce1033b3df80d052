/*
 * Carries one package's error counts across a Parcel. writeToParcel writes the package name and
 * then the Java crash, native crash and ANR counts. CREATOR reads them back in that same order, so
 * the two must change together.
 */
package com.sec.analytics.data.collection.serviceif;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One application error as the analytics service broadcasts it: the package and a count per
 * kind of error (Java crash, native crash, ANR).
 */
public class ApplicationErrorInfo implements Parcelable {

	private final String packageName;
	private final int javaCrash;
	private final int nativeCrash;
	private final int anr;

	public ApplicationErrorInfo(String packageName, int javaCrash, int nativeCrash, int anr) {
		this.packageName = packageName;
		this.javaCrash = javaCrash;
		this.nativeCrash = nativeCrash;
		this.anr = anr;
	}

	public String getPackageName() {
		return packageName;
	}

	public int getJavaCrash() {
		return javaCrash;
	}

	public int getNativeCrash() {
		return nativeCrash;
	}

	public int getAnr() {
		return anr;
	}

	@Override
	public int describeContents() {
		// The object holds no file descriptors, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(packageName);
		dest.writeInt(javaCrash);
		dest.writeInt(nativeCrash);
		dest.writeInt(anr);
	}

	public static final Creator<ApplicationErrorInfo> CREATOR = new Creator<ApplicationErrorInfo>() {
		@Override
		public ApplicationErrorInfo createFromParcel(Parcel in) {
			// Java evaluates arguments left to right, so the three readInt calls fill javaCrash,
			// nativeCrash and anr in the order they were written.
			return new ApplicationErrorInfo(in.readString(), in.readInt(), in.readInt(), in.readInt());
		}

		@Override
		public ApplicationErrorInfo[] newArray(int size) {
			return new ApplicationErrorInfo[size];
		}
	};
}
