package com.sec.enterprise;

/**
 * Stand-in for the device vendor's application identity of its enterprise SDK (a device SDK class,
 * not available off the device): a package name and its signature.
 */
public class AppIdentity {

	private final String mPackageName;
	private final String mSignature;

	public AppIdentity(String packageName, String signature) {
		mPackageName = packageName;
		mSignature = signature;
	}

	public String getPackageName() {
		return mPackageName;
	}

	public String getSignature() {
		return mSignature;
	}
}
