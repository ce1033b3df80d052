package android.app.enterprise;

import android.graphics.Bitmap;
import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the miscellaneous policy of the device vendor's enterprise service (a device
 * service, not available off the device): it keeps the browser bookmarks it is given (address to
 * title); the host has no system fonts to change, and accepts each call.
 */
public class MiscPolicy {

	private final Map<String, String> mBookmarks = new LinkedHashMap<String, String>();

	public synchronized boolean addWebBookmarkBitmap(Uri url, String title, Bitmap icon) {
		mBookmarks.put(url.toString(), title);
		return true;
	}

	public synchronized Map<String, String> getWebBookmarks() {
		return new LinkedHashMap<String, String>(mBookmarks);
	}

	public boolean setSystemActiveFont(String fontName, String apkPath) {
		return true;
	}

	public boolean setSystemActiveFontSize(float size) {
		return true;
	}
}
