/*
 * Keeps a mirror folder of restored content in step with the content store, and puts the device's
 * media back in order on each restore. getInstance builds one shared instance on the application
 * context. Its constructor registers an observer that copies or deletes the mirror twin of each
 * content entry under DEFAULT_DST_PATH. initManager empties the copy folder and clears
 * mContentRestored, so the next onRestore compares the mirror with DEFAULT_DST_PATH once and
 * rebuilds it when the sizes differ. onRestore also deletes media-store files it does not keep,
 * recreates the SNote and SMemo folders from app-private copies, and rescans media.
 */
package com.samsung.sta.mi.rm.manager;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.samsung.rcc.utils.FileUtils;
import com.samsung.sta.mi.AppSettings;
import com.samsung.sta.mi.StaPath;
import com.samsung.sta.mi.config.ConfigSettings;
import com.samsung.sta.mi.rm.media.MediaManager;
import com.samsung.sta.mi.rm.media.RetailMediaScanner;
import com.samsung.sta.mi.rm.utils.Log;
import com.samsung.sta.mi.rm.utils.StaUtils;
import com.samsung.sta.mi.storage.IRMSettingsObserver;
import com.samsung.sta.mi.storage.content.ContentInfo;
import com.samsung.sta.mi.storage.content.ContentInfoStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaRestoreManager implements RestoreManager {

    private static final String LOG_TAG = "MediaRestoreManager";

    /**
     * Created lazily by getInstance under the class lock and never replaced, so context arguments
     * after the first call are ignored.
     */
    private static MediaRestoreManager gObj = null;

    /**
     * Application context from getInstance, used for content queries, config lookups, the
     * observer's scans and onRestore's media scan.
     */
    Context ctxt;

    private static final String SMEMO_NAME = "SMemo";
    private static final String SNOTE_NAME = "SnoteData";
    private static final String SNOTE_NAME2 = "S Note";
    /**
     * The three external media-store tables that onRestore walks when building its delete list.
     */
    private static final Uri[] mediaUriSet = {
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI };

    /**
     * App-private sources that onRestore copies back to the external note folders; built in the
     * constructor because they depend on the context's files directory.
     */
    private final String SNOTE_FILES_PATH;
    private final String SMEMO_FILES_PATH;

    private static final String SNOTE_PATH1 = Environment.getExternalStorageDirectory()
            + File.separator
            + SNOTE_NAME;
    private static final String SNOTE_PATH2 = Environment.getExternalStorageDirectory()
            + File.separator
            + SNOTE_NAME2;
    private static final String SMEMO_PATH = Environment.getExternalStorageDirectory()
            + File.separator
            + SMEMO_NAME;

    /**
     * Read and execute for all, used as both the file and folder flags when mirroring and
     * restoring media.
     */
    private static final int MEDIAFILES_FLAG = FileUtils.FLAG_READ_ALL
            | FileUtils.FLAG_EXECUTE_ALL;

    /**
     * Set by the first onRestore after initManager, so the size check and the mirror rebuild run
     * once per init rather than on every restore.
     */
    private boolean mContentRestored;

    public static synchronized MediaRestoreManager getInstance(Context context) {
        if (gObj == null) {
            // Storing the application context rather than the caller's keeps the static field from
            // holding an activity.
            gObj = new MediaRestoreManager(context.getApplicationContext());
        }

        return gObj;
    }

    private MediaRestoreManager(Context context) {
        ctxt = context;
        SNOTE_FILES_PATH = ctxt.getFilesDir() + File.separator + SNOTE_NAME;
        SMEMO_FILES_PATH = ctxt.getFilesDir() + File.separator + SMEMO_NAME;

        // The observer is registered here, so mirror updates start with the first getInstance call
        // whether or not initManager has run.
        ContentInfoStore.getInstance(context).registerObserver(contentObs);

        MediaManager.initialize(ctxt);
    }


    /**
     * For a destination such as DEFAULT_DST_PATH + "/a.mp4" the twin is MIRROR_STORAGE_PATH +
     * "/a.mp4". The twin is copied when the entry is updated and deleted when the entry is
     * deleted. A null value, or a destination outside DEFAULT_DST_PATH, is ignored. String.replace
     * swaps every occurrence of the path, not only the prefix.
     */
    private final IRMSettingsObserver<ContentInfo> contentObs = new IRMSettingsObserver<ContentInfo>() {

        @Override
        public void onSettingsUpdated(String key, ContentInfo value,
                boolean isDeleted) {
            if (value != null && value.destinationPath != null
                    && value.destinationPath.startsWith(StaPath.DEFAULT_DST_PATH)) {
                // mirror the copied content into the mirror storage folder
                String mirrorPath = value.destinationPath.replace(StaPath.DEFAULT_DST_PATH,
                        StaPath.MIRROR_STORAGE_PATH);

                File src = new File(value.destinationPath);
                File dst = new File(mirrorPath);

                if (!isDeleted) {
                    FileUtils.copyFile(src, dst, MEDIAFILES_FLAG, MEDIAFILES_FLAG);
                } else {
                    FileUtils.delete(dst, true);
                }
                StaUtils.scanMedia(ctxt, StaPath.COPY_STORAGE_PATH);
            }

        }
    };

    private void scanMedia() {
        StaUtils.scanMedia(ctxt);
    }

    /**
     * Nothing is released here; the content observer stays registered.
     */
    @Override
    public void deinitManager() throws Exception {
    }

    @Override
    public void initManager() throws Exception {
        RetailMediaScanner.getInstance(ctxt).scanPath(StaPath.COPY_STORAGE_PATH);
        RetailMediaScanner.getInstance(ctxt).scanPath(StaPath.MIRROR_STORAGE_PATH);
        com.samsung.sta.mi.utils.FileUtils.delete(StaPath.COPY_STORAGE_PATH, false);
        // Makes the next onRestore check the mirror size again and rebuild it if needed.
        mContentRestored = false;
    }

    /**
     * Clears the mirror folder and resets MediaManager before recording current media, so the
     * backup starts from a reset state.
     */
    @Override
    public void onBackup() throws Exception {
        // Backup
        com.samsung.sta.mi.utils.FileUtils.delete(StaPath.MIRROR_STORAGE_PATH, false);

        MediaManager.resetMedia();

        // backup medias
        MediaManager.backupMedia(ctxt.getApplicationContext());
    }

    @Override
    public void onRestore() throws Exception {

        // Query the media store to collect non retail media files
        ContentResolver cr = ctxt.getContentResolver();

        // Absolute paths to remove. The list is built in full even when useDeleteMediaFiles is
        // off, and is then simply dropped.
        List<String> filesToDelete = new ArrayList<String>();
        for (Uri uri : mediaUriSet) {
            Cursor c = cr.query(uri, null, null, null, null);

            if (c != null) {
                // Each row's DATA column holds the file's absolute path, which decides which of
                // the three cases below applies.
                int idx = c.getColumnIndex(MediaStore.MediaColumns.DATA);

                while (c.moveToNext()) {
                    String filename = c.getString(idx);

                    // Under the copy tree, only files that are not retail content are marked. The
                    // path is mapped to its MIRROR_STORAGE_PATH twin before it is added, so the
                    // mirror copy is what gets deleted.
                    if (filename.startsWith(StaPath.COPY_STORAGE_PATH)) {
                        if (!MediaManager.isRetailContent(filename)) {
                            Log.d(LOG_TAG, filename + " is not found");
                            String mirrorFileName = filename.replace(
                                    StaPath.COPY_STORAGE_PATH,
                                    StaPath.MIRROR_STORAGE_PATH);
                            filesToDelete.add(mirrorFileName);
                        }
                    } else if (AppSettings.buildConfig().IS_LDU
                            && MediaManager.isLDUContent(filename)) {
                        // On LDU builds, LDU content listed in preinstalledMedia is kept, and
                        // other LDU content is marked for deletion.
                        if (MediaManager.preinstalledMedia.contains(filename)) {
                            Log.d(LOG_TAG, filename + " is preinstalled media");
                        } else {
                            filesToDelete.add(filename);
                        }
                    } else {
                        // Media outside the copy tree that is not kept LDU content is marked for
                        // deletion at its own path.
                        filesToDelete.add(filename);
                    }
                }
                c.close();
            } else {
                Log.e(LOG_TAG, "Cursor is null for: " + uri.toString());
            }
        }

        // Deletion is gated by config, and only paths that exist are touched, so a mirror twin
        // that was never created is skipped.
        if (ConfigSettings.instance(ctxt).useDeleteMediaFiles()) {
            // remove non retail media files
            for (String file : filesToDelete) {
                File fl = new File(file);
                if (fl.exists()) {
                    fl.delete();
                    Log.d(LOG_TAG, file + " is deleted");
                }
            }
        }

        if (!mContentRestored) {
            mContentRestored = true;

            // Only the total sizes are compared. With 5000 bytes in the mirror and 5200 in
            // DEFAULT_DST_PATH, the mirror is wiped and rebuilt; equal totals skip the rebuild.
            long rmFolderSize = com.samsung.sta.mi.utils.FileUtils.getSize(StaPath.MIRROR_STORAGE_PATH, false);
            long contentFolderSize = com.samsung.sta.mi.utils.FileUtils.getSize(StaPath.DEFAULT_DST_PATH, false);
            if (rmFolderSize != contentFolderSize) {
                Log.w(LOG_TAG, "RM Folder size mismatched - rmFolderSize " + rmFolderSize
                        + " contentFolderSize: " + contentFolderSize);
                com.samsung.sta.mi.utils.FileUtils.delete(StaPath.MIRROR_STORAGE_PATH, false);
                FileUtils.restoreDirectory(StaPath.DEFAULT_DST_PATH, StaPath.MIRROR_STORAGE_PATH,
                        MEDIAFILES_FLAG, MEDIAFILES_FLAG, false);

            } else {
                Log.i(LOG_TAG, "RM Folder size matched - " + contentFolderSize);
            }

            // Runs in both branches, so the mirror root gets its flags on every first restore
            // after init.
            FileUtils.setFlags(new File(StaPath.MIRROR_STORAGE_PATH), MEDIAFILES_FLAG);
        }

        // delete snote
        com.samsung.sta.mi.utils.FileUtils.delete(SNOTE_PATH1, false);
        com.samsung.sta.mi.utils.FileUtils.delete(SNOTE_PATH2, false);

        // restore Snote Data
        com.samsung.sta.mi.utils.FileUtils.restoreDirectory(SNOTE_FILES_PATH, SNOTE_PATH1);
        // Both external SNote folders were cleared above and are refilled from the same
        // app-private SNote copy.
        com.samsung.sta.mi.utils.FileUtils.restoreDirectory(SNOTE_FILES_PATH, SNOTE_PATH2);

        // delete SMEMO
        com.samsung.sta.mi.utils.FileUtils.delete(SMEMO_PATH, false);

        // restore SMEMO
        com.samsung.sta.mi.utils.FileUtils.restoreDirectory(SMEMO_FILES_PATH, SMEMO_PATH);

        // Runs after the file cleanup and after the note folders are back, and the full scan
        // follows, so the media store is rescanned only after these changes.
        MediaManager.restoreMedia();

        scanMedia();

        Log.d(LOG_TAG, "onRestore...clean configured files ");
        MediaManager.cleanConfiguredFiles(ctxt);
    }
}
