/*
 * Decrypts and unzips content payloads into the default content folder on a worker thread while
 * holding a partial wake lock. onPreExecute acquires the lock, loads the status strings and
 * notifies the listener. doInBackground can first seed content from local files, then decrypts
 * each existing payload with the supplied key. When a payload ending in "main" is present, it
 * wipes content through CloudHandler, then unzips and deletes each payload. onPostExecute releases
 * the lock, clears the status and reports the boolean result; every message goes to the messenger
 * under status id 1004.
 */
package com.samsung.sta.mi.rm.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.PowerManager;

import com.samsung.rcc.utils.ZipUtils;
import com.samsung.sta.mi.IProgressMessenger;
import com.samsung.sta.mi.ProgressInfo;
import com.samsung.sta.mi.StaPath;
import com.samsung.sta.mi.retailagent.library.R;
import com.samsung.sta.mi.rm.retailcloud.client.CloudHandler;
import com.samsung.sta.mi.rm.security.StaNativeCryptoInterface;
import com.samsung.sta.mi.rm.utils.Log;
import com.samsung.sta.mi.utils.FileUtils;

import java.io.File;
import java.io.IOException;

public class ContentExtractionTask extends AsyncTask<String, ProgressInfo, Boolean>
{

    private static final String LOG_TAG = "ContentExtractionTask";
    private final IProgressMessenger mMessenger;
    /**
     * When true, local files are copied before decryption, and a copied content directory ends the
     * task with success without touching the payloads.
     */
    private boolean useLocal = false;
    private PowerManager.WakeLock wakeLock;
    private final IExtractionStatus mStatus;
    private final Context mAppContext;
    /**
     * Passed unchanged to each C_Decrypt call.
     */
    private String decryptionKey = null;
    private String mInitializeMsg, mDecryptingMsg, mExtractionMsg, mCleanupMsg;


    public ContentExtractionTask(Context appContext,boolean toCopyLocal,String key, IExtractionStatus listener, IProgressMessenger messenger)
    {
        mAppContext = appContext;
        useLocal = toCopyLocal;
        decryptionKey = key;
        mStatus = listener;
        mMessenger = messenger;
        PowerManager powerManager = (PowerManager) mAppContext.getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running while the work continues with the screen off.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                "ContentExtractionTask");

    }
    @Override
    protected Boolean doInBackground(String... payloads) {
        if(payloads != null) {
            // Stays false unless at least one payload file exists and decrypts, so an empty or
            // all-missing payload list yields false.
            boolean status = false;
            try  {
                if (useLocal) {
                    try {
                        // A local main file is copied to the update path and processing continues
                        // to decryption. Otherwise an existing expansion and content folder pair
                        // is copied as ready content and the task returns true at once. Copy
                        // failures are only logged and fall through to decryption.
                        if (new File(StaPath.LOCAL_MAINFILE_PATH).exists()) {
                            FileUtils.copyFile(StaPath.LOCAL_MAINFILE_PATH,
                                    StaPath.LOCAL_UPDATE_FILE_PATH);
                        } else if (new File(StaPath.LOCAL_EXP_FOLDER).exists()
                                && new File(StaPath.LOCAL_CONTENT_FOLDER).exists()) {
                            FileUtils.copyDirectory(StaPath.LOCAL_RETAILCONTENT_FOLDER,
                                    StaPath.DEFAULT_CONTENT_PATH);
                            return true;
                        }
                    } catch (IOException e) {
                        Log.e(LOG_TAG, "Failed to copy local main file: " + e.getMessage());
                    }
                }
                publishProgress(new ProgressInfo(1004,mDecryptingMsg));
                StaNativeCryptoInterface nat = new StaNativeCryptoInterface();
                boolean toExtract;
                toExtract = false;
                // Missing paths are skipped, and decryption stops at the first failure, leaving
                // status false. Example: with {x/main, x/extra}, both present and decrypting,
                // status and toExtract end true, so content is wiped before extraction.
                for(int index=0;index<payloads.length;index++)
                {
                    if(new File(payloads[index]).exists())
                    {
                        status = nat.C_Decrypt(payloads[index], null, decryptionKey);
                        if(!status)
                        {
                            Log.e(LOG_TAG,"File decryption failed : "+payloads[index]);
                            break;
                        }
                        if(payloads[index].endsWith("main"))
                            toExtract = true;
                    }
                }
                if(status)
                {
                    // a main payload replaces the existing retail content
                    if(toExtract)
                    {
                        publishProgress(new ProgressInfo(1004, mCleanupMsg));
                        CloudHandler.getInstance(mAppContext).wipe();
                    }
                    publishProgress(new ProgressInfo(1004,mExtractionMsg));
                    File folder = new File(StaPath.DEFAULT_CONTENT_PATH);
                    // Every path is visited again; a missing one is not unzipped but is still
                    // passed to delete.
                    for(int index=0;index<payloads.length;index++)
                    {

                        try {
                            File payload = new File(payloads[index]);
                            if(payload.exists())
                                ZipUtils.unzip(payload, folder, new ZipUtils.ZipExtractionCallback() {
                                    @Override
                                    public void updateStatus(int progress) {
                                        // Callback values above 100 are dropped.
                                        if(progress <=100)
                                            publishProgress(new ProgressInfo(1004, mExtractionMsg,progress));
                                    }
                                });
                        } catch (IOException e) {
                            status = false;
                            Log.e(LOG_TAG, "Exception: "+e);
                            break;
                        }
                        finally
                        {
                            // Each visited payload is deleted whether unzip succeeded or threw;
                            // after a break, later payloads are left in place.
                            FileUtils.delete(payloads[index],false);
                        }
                    }
                }

            } catch (Exception e) {
                // An unexpected exception is logged and the task reports failure.
                status = false;
                Log.e(LOG_TAG, "Exception: "+e);
            }
            return status;
        }
        else
        {
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {

        // Guarded by isHeld so release is only called on a held lock.
        if(wakeLock.isHeld())
            wakeLock.release();
        mMessenger.removeStatus(1004);
        mStatus.onExtractionCompleted(result);
        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        // With reference counting off, one release frees the lock however many times acquire ran.
        wakeLock.setReferenceCounted(false);
        wakeLock.acquire();
        mInitializeMsg = mAppContext.getResources().getString(R.string.initialize_content);
        mDecryptingMsg = mAppContext.getResources().getString(R.string.decrypting_content);
        mExtractionMsg = mAppContext.getResources().getString(R.string.extracting_content);
        mCleanupMsg = mAppContext.getResources().getString(R.string.cleanup_retail_contents);
        // The initial message depends on the mode: initialization for a local copy, decrypting
        // otherwise.
        if(!useLocal)
            mMessenger.updateStatus(1004, mDecryptingMsg);
        else
            mMessenger.updateStatus(1004, mInitializeMsg);
        mStatus.onExtractionStart();
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(ProgressInfo... progress) {
        super.onProgressUpdate(progress);
        // Each published ProgressInfo is forwarded under the same status id with its message and
        // percentage.
        for(ProgressInfo info : progress)
            mMessenger.updateStatus(1004, info.msg, info.progress);
    }

    /**
     * Main-thread callbacks bracketing a run: start from onPreExecute, and completion with the
     * result from onPostExecute.
     */
    public interface IExtractionStatus
    {
        public void onExtractionStart();
        public void onExtractionCompleted(boolean status);
    }
}
