/*
 * Performs device actions through the platform ActivityManager, global settings and hidden
 * framework methods: toggling airplane mode, forcing media audio to the speaker, clearing recent
 * tasks, stopping background processes and clearing an app's data. Methods not in the public API
 * are reached by reflection. removeTask is looked up by init and cached in mRemoveTask, so
 * clearRecentTasks calls init before removing tasks, and removeTask returns false until a lookup
 * has succeeded. Failures inside the reflective calls and settings writes are caught and logged or
 * printed, so callers see false or no effect rather than an exception.
 */
package com.samsung.sta.mi.dpm;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.samsung.sta.mi.utils.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ActivityManagerProxy {

    private static final String LOG_TAG = "ActivityManagerProxy";
    public static final int REMOVE_TASK_KILL_PROCESS = 0x0001;

    /**
     * Reflective handle to ActivityManager.removeTask, null until init finds it; its parameter
     * list depends on the SDK level.
     */
    private Method mRemoveTask;
    private ActivityManager mActivityManager = null;
    private final Context mContext;
    private static ActivityManagerProxy gObj;
    /**
     * Arguments for AudioSystem.setForceUse: usage FOR_MEDIA with FORCE_SPEAKER routes media to
     * the speaker, and FORCE_NONE clears that forced route.
     */
    static final int FOR_MEDIA = 1;
    static final int FORCE_SPEAKER = 1;
    static final int FORCE_NONE = 0;

    private void disableAirplaneMode() {

        try {
            // Writing the setting alone notifies no receivers, hence the broadcast; its state
            // extra is read back from the setting, so it reflects what was actually stored.
            Settings.Global.putString(mContext.getContentResolver(),
                    Settings.Global.AIRPLANE_MODE_ON, "0");

            // intent to broadcast change...
            Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
            intent.putExtra("state", isAirplaneModeOn(mContext.getApplicationContext())); // if true, shows as on
            mContext.sendBroadcast(intent);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void enableAirplaneMode() {

        try {
            // Same sequence as disableAirplaneMode, with the value 1.
            Settings.Global.putString(mContext.getContentResolver(),
                    Settings.Global.AIRPLANE_MODE_ON, "1");

            // intent to broadcast change...
            Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
            intent.putExtra("state", isAirplaneModeOn(mContext.getApplicationContext())); // if true, shows as on
            mContext.sendBroadcast(intent);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One shared instance built on the application context, although the public constructor can
     * still create others.
     */
    public static synchronized ActivityManagerProxy getInstance(final Context context) {

        if (gObj == null) {
            gObj = new ActivityManagerProxy(context.getApplicationContext());
        }
        return gObj;
    }

    public ActivityManagerProxy(final Context context) {

        mContext = context;
        mActivityManager = (ActivityManager) context
                           .getSystemService(Context.ACTIVITY_SERVICE);
    }

    private void init() {

        try {
            if (mRemoveTask == null) {
                Class<?> acManClass = Class.forName("android.app.ActivityManager");
                // Before API 22 the method takes (taskId, flags), and from 22 on only taskId;
                // removeTask chooses the matching invoke with the same test.
                if (Build.VERSION.SDK_INT < 22) {
                    mRemoveTask = acManClass.getMethod("removeTask", int.class, int.class);
                }
                else {
                    mRemoveTask = acManClass.getMethod("removeTask", int.class);
                }

                if (mRemoveTask == null) {
                    return;
                }

                mRemoveTask.setAccessible(true);
            }
        }
        catch (ClassNotFoundException e) {
            Log.e(LOG_TAG, "No Such Class Found Exception" + e.getMessage());
        }
        catch (NoSuchMethodException e) {
            Log.e(LOG_TAG, "No Such method Found Exception" + e.getMessage());
        }
        catch (Exception e) {
            Log.w(LOG_TAG, "General Exception occurred", e);
        }
    }

    /**
     * Any nonzero stored value counts as on, and a missing setting defaults to 0, which counts as
     * off.
     */
    private static boolean isAirplaneModeOn(Context context) {
        return Settings.Global.getInt(context.getContentResolver(),
                                      Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    public void enableAirplaneMode(boolean enable) {

        if (!enable) {
            disableAirplaneMode();
        }
        else {
            enableAirplaneMode();
        }
    }

    public boolean isHeadphoneEnabled() {
        return true;
    }

    /**
     * When toEnable is false, media output is forced to the speaker, away from headphones; when
     * true, the forced route is cleared. Both paths call the static AudioSystem.setForceUse, so
     * the invoke target is null.
     */
    public void allowHeadphone(boolean toEnable) {
        if (!toEnable) {
            try {
                Class<?> audioManager = Class.forName("android.media.AudioSystem");
                Method mforceUseType = audioManager.getMethod("setForceUse", int.class, int.class);
                mforceUseType.invoke(null, FOR_MEDIA, FORCE_SPEAKER);
            }
            catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch(InvocationTargetException e) {
                e.printStackTrace();
            } catch(ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
        else {
            try {
                Class<?> audioManager = Class.forName("android.media.AudioSystem");
                Method mforceUseType = audioManager.getMethod("setForceUse", int.class, int.class);
                mforceUseType.invoke(null, FOR_MEDIA, FORCE_NONE);
            }
            catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch(InvocationTargetException e) {
                e.printStackTrace();
            } catch(ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
        return;
    }

    /**
     * Deletes application tasks except those of given {@code packageNames}.
     *
     * @param packageNames
     */
    public void clearRecentTasks(final Set<String> packageNames) {
        String appProcessName = null;
        Set<String> tempPackages = packageNames;
        try {
            // A null set is treated as empty, so every listed task is removed.
            if (tempPackages == null) {
                tempPackages = new HashSet<String>();
            }
            init();
            // Fetches up to 1000 recent tasks, skipping unavailable ones. A task is removed when
            // its package is unknown or not in the keep-set; for example, with keep-set {"a.b"}, a
            // task of a.b stays and a task with no base intent is removed.
            List<ActivityManager.RecentTaskInfo> recentTasks = mActivityManager.getRecentTasks(1000,
                    ActivityManager.RECENT_IGNORE_UNAVAILABLE);
            for (ActivityManager.RecentTaskInfo recentTaskInfo : recentTasks) {

                appProcessName = (recentTaskInfo.baseIntent != null && recentTaskInfo.baseIntent.getComponent() != null)
                    ? recentTaskInfo.baseIntent.getComponent().getPackageName() : null;
                if (appProcessName == null || !tempPackages.contains(appProcessName)) {
                    boolean taskRemoved = removeTask(recentTaskInfo.persistentId, 0);
                    Log.i(LOG_TAG, String.format("removeTask[%d]=%s - %s",
                                recentTaskInfo.persistentId, appProcessName, String.valueOf(taskRemoved)));
                }
                else {
                    Log.i(LOG_TAG, "Ignore removal from recent task - " + appProcessName);
                }
            }
        }
        catch (SecurityException e) {
            Log.e(LOG_TAG, "clearRecentTasks failed", e);
        }
    }

    /**
     * Yields false when the handle was never found or when invoking it throws, including a failure
     * in the Boolean cast; flags is used only on the pre-22 path.
     */
    public boolean removeTask(final int taskId, final int flags) {
        boolean isSuccess;
        try {
            if (mRemoveTask == null) {
                isSuccess = false;
            } else if (Build.VERSION.SDK_INT < 22) {
                isSuccess = (Boolean) mRemoveTask.invoke(mActivityManager, taskId, flags);
            } else {
                isSuccess = (Boolean) mRemoveTask.invoke(mActivityManager, taskId);
            }
        } catch (Exception e) {
            isSuccess = false;
            Log.w(LOG_TAG, "Task removal failed", e);
        }
        return isSuccess;
    }

    public void stopApplication(String pkgName) {
        Log.i(LOG_TAG, "killBackgroundProcesses - " + pkgName);
        // With no ActivityManager nothing happens, and a null package is only logged.
        if (mActivityManager != null) {
            if (pkgName != null) {
                mActivityManager.killBackgroundProcesses(pkgName);
            }
            else {
                Log.i(LOG_TAG, "Cannot kill null package name");
            }
        }
    }

    public void wipeApplicationData(String pkgName) {
        Log.i(LOG_TAG, "wipeApplicationData - " + pkgName);
        IPackageDataObserver observer = null;
        Method mClearUserData = null;
        Class<?>[] parameters = new Class<?>[] {String.class, IPackageDataObserver.class};
        PackageManager packageManager = mContext.getPackageManager();
        try {
            // Finds the hidden clearApplicationUserData(String, IPackageDataObserver) on the
            // runtime PackageManager class and invokes it with a null observer, so completion is
            // never reported back. String.valueOf turns a null package name into the text "null".
            mClearUserData = packageManager.getClass().getMethod("clearApplicationUserData", parameters);
            Object[] params = new Object[] { String.valueOf(pkgName), observer };
            ((Method) mClearUserData).invoke(packageManager, params);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

}
