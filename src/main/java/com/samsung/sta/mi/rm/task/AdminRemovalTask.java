/*
 * Runs a one-shot device-admin teardown. deactivate() starts at most one task at a time.
 * onPreExecute, on the calling thread, makes the admin removable, re-enables uninstallation of
 * this package, resets retail configuration and calls enableWifi with false. doInBackground then
 * deactivates the admin and clears app data only when deactivation reports success. The static
 * instance is cleared in onPostExecute so a later call can start a new run.
 */
package com.samsung.sta.mi.rm.task;

import android.content.Context;
import android.os.AsyncTask;

import com.samsung.sta.mi.rm.utils.Log;
import com.samsung.sta.mi.rm.utils.RetailModePolicyUtil;
import com.samsung.sta.mi.rm.utils.StaUtils;
import com.samsung.sta.mi.utils.EdmPolicyUtils;

public class AdminRemovalTask extends AsyncTask<Void,Void,Void>
{

    private Context appContext;
    /**
     * Set while a run is in flight, so a second deactivate() call during that time does nothing.
     */
    private static AdminRemovalTask gObj = null;
    private static final String LOG_TAG = "AdminRemovalTask";
    private AdminRemovalTask(Context context)
    {
        // Keeps the application context rather than the caller's, so the task does not hold an
        // Activity.
        appContext = context.getApplicationContext();
    }

    public static synchronized void deactivate(Context context)
    {
        if (gObj == null)
        {
            gObj = new AdminRemovalTask(context);
            gObj.execute();
        }
    }
    @Override
    protected Void doInBackground(Void... params)
    {

        try
        {
            // App data is cleared once the admin is deactivated.
            if(EdmPolicyUtils.deactivateAdmin(appContext))
            {
                StaUtils.ClearAppData(appContext,true);
            }
        }
        catch (RuntimeException e)
        {
            Log.e(LOG_TAG, "RuntimeException: " + e.getMessage());
        } catch (Exception e)
        {
            Log.e(LOG_TAG, "Exception: " + e.getMessage());
        }
        catch(Throwable t)
        {
            Log.e(LOG_TAG, "Throwable: " + t.getMessage());
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void v)
    {
        gObj = null;
    }

    @Override
    protected void onPreExecute()
    {
        try
        {
            EdmPolicyUtils.setAdminRemovable(appContext,true);
            EdmPolicyUtils.enableUninstallation(appContext, appContext.getPackageName());
            RetailModePolicyUtil.resetRetailConfig(appContext);
            EdmPolicyUtils.enableWifi(appContext,false);
        }
        catch (RuntimeException e)
        {
            Log.e(LOG_TAG, "RuntimeException: " + e);
        } catch (Exception e)
        {
            Log.e(LOG_TAG, "Exception: " + e);
        }
        super.onPreExecute();
    }
}
