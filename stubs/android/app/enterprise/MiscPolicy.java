package android.app.enterprise;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Stand-in for the miscellaneous policy of the device vendor's enterprise service (a device
 * service, not available off the device): the host has no browser bookmarks or system fonts to
 * change, and accepts each call.
 */
public class MiscPolicy {

	public boolean addWebBookmarkBitmap(Uri url, String title, Bitmap icon) {
		return true;
	}

	public boolean setSystemActiveFont(String fontName, String apkPath) {
		return true;
	}

	public boolean setSystemActiveFontSize(float size) {
		return true;
	}
}
