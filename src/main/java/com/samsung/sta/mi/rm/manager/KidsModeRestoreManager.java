/*
 * Loads kids-mode settings from files/kidsmode/kidsmode.json in initManager and hands them to
 * KidsModeProvider right away. onRestore hands the same object over again each time until
 * deinitManager clears it, and onBackup does nothing.
 */
package com.samsung.sta.mi.rm.manager;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.samsung.sta.mi.rm.kids.KidsModeData;
import com.samsung.sta.mi.rm.kids.KidsModeProvider;
import com.samsung.sta.mi.utils.FileUtils;

import java.io.File;

public class KidsModeRestoreManager implements RestoreManager{

	private static KidsModeRestoreManager gObj = null;

	private final Context mContext;

	private KidsModeProvider mKidsMode;
	
	private KidsModeData mKMD = null;

	private KidsModeRestoreManager(Context context){
		mContext = context;
		mKidsMode = KidsModeProvider.getInstance(mContext);
	}

	/**
	 * Synchronized lazy singleton; the context of any later call is ignored.
	 */
	public static synchronized KidsModeRestoreManager getInstance(Context context){
		if(gObj == null)
			gObj = new KidsModeRestoreManager(context);
		return gObj;
	}

	@Override
	public void deinitManager() throws Exception {
		mKMD = null;
	}

	@SuppressWarnings("unused")
	@Override
	public void initManager() throws Exception {

		final Gson gson = new GsonBuilder().create();

		String kidsmodePath = mContext.getFilesDir().getAbsolutePath() + File.separator + "kidsmode" + File.separator + "kidsmode.json";
		File f = new File(kidsmodePath);
		// A missing or unreadable file leaves any earlier mKMD in place, since initManager does
		// not clear it first.
		if(f.exists()){
			String kidsmode = FileUtils.readFile(kidsmodePath);
			if(kidsmode != null){
				mKMD = gson.fromJson(kidsmode, KidsModeData.class);
				mKidsMode.setKidsModeData(mKMD);
			}
		}
	}

	@Override
	public void onBackup() throws Exception {
	}

	@Override
	public void onRestore() throws Exception {

		// mKMD is null when initManager found no file or has not run, and then kids mode is left
		// untouched.
		if(mKMD != null){
			mKidsMode.setKidsModeData(mKMD);
		}

	}



}
