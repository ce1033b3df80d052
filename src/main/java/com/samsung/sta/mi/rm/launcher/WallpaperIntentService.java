/*
 * Runs wallpaper backup on the IntentService worker thread. The backup file name extra becomes a
 * File that is passed, with the application context, to BRManager.backupWallpaper. An intent
 * without that extra does nothing.
 */
package com.samsung.sta.mi.rm.launcher;

import android.app.IntentService;
import android.content.Intent;

import com.samsung.sta.mi.utils.Log;

import java.io.File;

public class WallpaperIntentService extends IntentService {

    private static final String LOG_TAG = WallpaperIntentService.class.getSimpleName();

    /**
     * The system creates the service through this no-argument constructor.
     */
    public WallpaperIntentService() {
        super(WallpaperIntentService.class.getSimpleName());
    }

    public WallpaperIntentService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d(LOG_TAG, "WallpaperHandler - " + "Intent received");
        String backupfileName = intent.getStringExtra(HSConstants.EXTRAS_BACKUP_FILENAME);
        if (backupfileName != null) {
            File backupDir = new File(backupfileName);
            BRManager.backupWallpaper(getApplicationContext(), backupDir);
        }
    }
}
