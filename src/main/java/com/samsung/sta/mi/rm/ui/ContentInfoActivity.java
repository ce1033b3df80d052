/*
 * Shows the details of one retail content item picked by the content id in the launching intent.
 * onCreate looks up the item in ContentManager and wraps it in RetailContentUtils before the base
 * activity is created, then sets a background of the item's icon with an up-to-date or
 * needs-refresh badge. generateData adds label/value rows for the content fields, then either
 * package details for an APK or the expanded path and zip entries from the content stores. Tapping
 * a row shows its value in a long toast.
 */
package com.samsung.sta.mi.rm.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.samsung.rccp.RetailContentInfo;
import com.samsung.sta.mi.retailagent.library.R;
import com.samsung.sta.mi.rm.retailcloud.client.ContentManager;
import com.samsung.sta.mi.rm.retailcloud.installer.Constants;
import com.samsung.sta.mi.rm.ui.base.ImageTextActivity;
import com.samsung.sta.mi.rm.ui.custom.ImageTextList;
import com.samsung.sta.mi.rm.utils.RetailContentUtils;
import com.samsung.sta.mi.storage.content.ContentInfo;
import com.samsung.sta.mi.storage.content.ContentInfoStore;
import com.samsung.sta.mi.storage.content.ZipContentStore;
import com.samsung.sta.mi.storage.content.ZipContents;
import com.samsung.sta.mi.utils.Log;

public class ContentInfoActivity extends ImageTextActivity implements Constants {
	private static final String LOG_TAG = "ContentInfoActivity";
	public static final String EXTRA_ID = "CONTENT_ID";
	public static final String EXTRA_HAS_UPDATE = "CONTENT_HAS_UPDATE";
	private RetailContentUtils content;
	/**
	 * Set from the intent extras in onCreate; a missing id leaves content null, so no rows or
	 * background are produced.
	 */
	private String id = null;
	private boolean hasUpdate = false;
	
	private static final String CONTENT_ID =  "CONTENT ID";
	private static final String CONTENT_NAME =  "CONTENT NAME";
	private static final String CONTENT_MIMETYPE =  "MIME TYPE";
	private static final String CONTENT_VERSION =  "VERSION";
	private static final String CONTENT_APPID =  "APP ID";
	private static final String CONTENT_EXPERIENCEID =  "EXPERIENCE ID";
	private static final String CONTENT_MD5 = "MD5";
	private static final String CONTENT_DEST_PATH = "PATH";
	private static final String CONTENT_EXPAND_PATH = "EXPANDEND PATH";
	private static final String ZIPFILE_CONTENTS = "ZIP CONTENTS";
	private static final String APP_NAME = "APP NAME";
	private static final String PACKAGE_NAME = "PACKAGE NAME";
	private static final String PACKAGE_VER_CODE = "VERSION-CODE";
	private static final String PACKAGE_VERSION = "VERSION-NAME";

	public ContentInfoActivity() {
		super(R.string.no_exp_installed);
	}
	
	// Draws drawable1 and overlays drawable2 at its bottom-right corner
	private Bitmap drawableToBitmap (Drawable drawable1, Drawable drawable2) {
	    Bitmap bitmap = null;
	    Bitmap base = drawableToBitmap(drawable2);
	    int w1 = drawable1.getIntrinsicWidth();
	    int h1 = drawable1.getIntrinsicHeight();
	    int w2 = drawable2.getIntrinsicWidth();
	    int h2 = drawable2.getIntrinsicHeight();
	    int move = w2/5*3;
	    int width = w1+w2-move;
	    int height = h1+h2-move;
	    bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(bitmap);
	    drawable1.setBounds(0, 0, w1, h1);
	    drawable1.draw(canvas);
	    // The badge is drawn from the one-argument drawableToBitmap result for drawable2, pinned
	    // to the bottom-right corner of the canvas.
	    canvas.drawBitmap(base, width-w2, height-h2, null);
	    return bitmap;
	}
	
	/**
	 * Uses the archive only to learn the package name, then prefers the installed package's info
	 * and falls back to the archive's info when that package is not installed.
	 */
	private PackageInfo getPackageInfo(String apkPath) {
		PackageInfo pInfo = null;
		PackageManager pm = getPackageManager();
		
		try{
			PackageInfo info =  pm.getPackageArchiveInfo(apkPath, 0);
			String dest = info.packageName;
			
			try {
				pInfo = pm.getPackageInfo(dest, 0);
			} catch (PackageManager.NameNotFoundException e1){
				pInfo = info;
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, "PackageParserException-",e);
		}
		
		return pInfo;
	}
	
	private void setBackground(Drawable icon, Drawable check_icon) {
		// With no main view or no icon the background is left unchanged; with no badge the plain
		// icon is used.
		if ((mainView == null) || (icon == null))
			return;
			
		if (check_icon != null) {
			Bitmap primary = drawableToBitmap(icon, check_icon);
			BitmapDrawable drawableMerge = new BitmapDrawable(getResources(), primary);
			drawableMerge.setGravity(0x55);
			mainView.setBackground(drawableMerge);
		} else
			setBackground(icon);
	}
	
	public void generateData() {
		if (content == null)
			return;
		// Every content type gets the eight common rows in this order before the type-specific
		// rows.
		RetailContentInfo info = content.contentInfo;
		
		addItem(new ImageTextList.ImageTextInfo(null, 0, CONTENT_ID, info.contentId, CONTENT_ID));
		addItem(new ImageTextList.ImageTextInfo(null, 0, CONTENT_NAME, info.contentName, CONTENT_NAME));
		addItem(new ImageTextList.ImageTextInfo(null, 0, CONTENT_MIMETYPE, info.mimeType, CONTENT_MIMETYPE));
		addItem(new ImageTextList.ImageTextInfo(null, 0, CONTENT_VERSION, String.valueOf(info.version), CONTENT_VERSION));
		addItem(new ImageTextList.ImageTextInfo(null, 0, CONTENT_APPID, info.appId, CONTENT_APPID));				
		addItem(new ImageTextList.ImageTextInfo(null, 0, CONTENT_EXPERIENCEID, info.experienceId, CONTENT_EXPERIENCEID));
		addItem(new ImageTextList.ImageTextInfo(null, 0, CONTENT_MD5, info.md5Hash, CONTENT_MD5));
		addItem(new ImageTextList.ImageTextInfo(null, 0, CONTENT_DEST_PATH, info.destinationPath, CONTENT_DEST_PATH));
		// mType holds a drawable id; a match with the apk drawable means an APK, and any other
		// type is looked up by contentId in the content and zip stores.
		if (content.mType != R.drawable.apk) {		
			ContentInfo contentInfo = ContentInfoStore.getInstance().getSetting(info.contentId);
			ZipContents zipContents = ZipContentStore.getInstance().getSetting(info.contentId);
			
			if (contentInfo != null) {
				addItem(new ImageTextList.ImageTextInfo(null, 0, CONTENT_EXPAND_PATH, contentInfo.destinationPath, CONTENT_EXPAND_PATH));
			}
			
			if ((zipContents != null) && (zipContents.destinationPath != null)) {
				StringBuilder msg = new StringBuilder();
				
				// Each entry is followed by a newline, so entries "a" and "b" give "a\nb\n".
				for(String entry : zipContents.destinationPath) {
					msg.append(entry + "\n");
				}
				
				addItem(new ImageTextList.ImageTextInfo(null, 0, ZIPFILE_CONTENTS, msg.toString(), ZIPFILE_CONTENTS));
			}
		} else {
			PackageInfo appInfo = getPackageInfo(content.contentFile);
			// When the package info cannot be read, no package rows are added.
			if (appInfo != null) {
				addItem(new ImageTextList.ImageTextInfo(null, 0, APP_NAME, appInfo.applicationInfo.loadLabel(getPackageManager()).toString(), APP_NAME));
				addItem(new ImageTextList.ImageTextInfo(null, 0, PACKAGE_NAME, appInfo.packageName, PACKAGE_NAME));			
				addItem(new ImageTextList.ImageTextInfo(null, 0, PACKAGE_VER_CODE, String.valueOf(appInfo.versionCode), PACKAGE_VER_CODE));
				addItem(new ImageTextList.ImageTextInfo(null, 0, PACKAGE_VERSION, appInfo.versionName, PACKAGE_VERSION));
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The content is resolved before super.onCreate, so it is already set while the base
		// activity is being created.
		Intent intent = getIntent();
		if (intent != null) {
			id = intent.getStringExtra(EXTRA_ID);
			hasUpdate = intent.getBooleanExtra(EXTRA_HAS_UPDATE, false);
		}
		
		ContentManager cm = ContentManager.getInstance();
		if (id != null) {
			// This local content is the RetailContentInfo and differs from the content field it is
			// used to build.
			RetailContentInfo content = cm.getContentInfo(id);
			if (content != null)
				this.content = new RetailContentUtils(this, content, cm.getContent(id));
		}
		
		super.onCreate(savedInstanceState);
				
		if (this.content != null) {
			// The badge comes from the field content's mHasUpdate, not from the hasUpdate intent
			// extra.
			int sourceId = (!content.mHasUpdate) ? R.drawable.upto_date : R.drawable.need_refresh;
			// The theme-aware getDrawable overload only exists from API 21, so older versions use
			// the single-argument form.
			Drawable icon = (Build.VERSION.SDK_INT < 21)? getResources().getDrawable(sourceId) : getResources().getDrawable(sourceId, this.getTheme());
			setBackground(content.mIcon, icon);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id){
		Log.i(LOG_TAG, String.format("[%d] - %d", position, id));
		try {
			// A position past the end of the rows is logged and ignored.
			if (position >= items_list.size()) {
				Log.e(LOG_TAG,"Invalid item");
				return;
			}
		
			ImageTextList.ImageTextInfo it = items_list.get(position);
			showLongToast(it.mValue);
		} catch (Exception e) {			
			Log.e(LOG_TAG, "Exception", e);
		}
	}
}
