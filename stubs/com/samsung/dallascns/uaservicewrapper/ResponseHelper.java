/*
 * Stand-in for the face-detection app's response types (see UAServiceWrapper): a detection
 * result says whether a face was found.
 */
package com.samsung.dallascns.uaservicewrapper;

public class ResponseHelper {

	public static class UAResponse {
		public boolean success;
	}
}
