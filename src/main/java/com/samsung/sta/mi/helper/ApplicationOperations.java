/*
 * Changes app-op modes for packages by calling AppOpsManager's setMode(int, int, String, int)
 * through reflection. On KitKat and later, the constructor looks up that method and reads each
 * OP_CODE's integer from the AppOpsManager static field of the same name into mMap. The public
 * setters resolve a package name to its uid through PackageManager, then call the uid-based
 * setMode. That method does nothing when the reflected method is missing or the op value is -1.
 * Granting sets MODE_ALLOWED; revoking sets MODE_DEFAULT.
 */
package com.samsung.sta.mi.helper;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.samsung.sta.mi.utils.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ApplicationOperations {
    private final static String LOG_TAG = ApplicationOperations.class.getSimpleName();
    private static ApplicationOperations gObj = null;

    /**
     * Maps each op code to its platform integer, with -1 meaning unavailable. It is filled only
     * when the setMode method was found.
     */
    Map<OP_CODE, Integer> mMap = new HashMap<OP_CODE, Integer>();

    private final Context mContext;
    /**
     * Null below KitKat or when the lookup fails; in that case every setMode call does nothing.
     */
    private final Method setMode;

    private ApplicationOperations(Context context) {
        mContext = context;
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            setMode = null;
        } else {
            Method method = null;
            try {
                method = AppOpsManager.class.getDeclaredMethod("setMode", int.class, int.class, String.class, int.class);
            } catch(NoSuchMethodException e) {
                Log.e(LOG_TAG, "NoSuchMethodException - " + e.getMessage());
            }
            setMode = method;
            if(setMode != null) {
                for (OP_CODE op_code : OP_CODE.values()) {
                    // Puts -1 first so that a failed field lookup still leaves an entry for this
                    // constant.
                    mMap.put(op_code, -1);
                    try {
                        // getInt(null) reads a static field. The field name is the enum constant's
                        // toString value.
                        final int op = AppOpsManager.class.getDeclaredField(op_code.toString()).getInt(null);
                        mMap.put(op_code, op);
                    } catch (NoSuchFieldException e) {
                        Log.e(LOG_TAG, "NoSuchFieldException - " + e.getMessage());
                    } catch (IllegalAccessException e) {
                        Log.e(LOG_TAG, "IllegalAccessException - " + e.getMessage());
                    }
                }
            }
        }
    }

    synchronized public static ApplicationOperations getInstance(Context context) {
        if (gObj == null) {
            // The application context is what gets stored, and contexts passed on later calls are
            // ignored.
            gObj = new ApplicationOperations(context.getApplicationContext());
        }
        return gObj;
    }

    public void setMode(OP_CODE op, int uid, String packageName, boolean granted) {
        if(setMode != null) {
            // Whenever setMode is non-null, mMap has an entry for every constant, so this lookup
            // always finds a value.
            final int op_value = mMap.get(op).intValue();
            if(op_value > -1) {
                final AppOpsManager appOps = (AppOpsManager)mContext.getSystemService(Context.APP_OPS_SERVICE);
                try {
                    // An exception thrown inside setMode arrives as InvocationTargetException and
                    // is only logged; the caller gets no signal of failure.
                    setMode.invoke(appOps, op_value, uid, packageName,
                            granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_DEFAULT);
                    Log.d(LOG_TAG, String.format("AppOpsManager.setMode(%d, %d, %s, %s)", op_value, uid, packageName, String.valueOf(granted)));
                } catch (IllegalAccessException e) {
                    Log.e(LOG_TAG, "IllegalAccessException - " + e.getMessage());
                } catch (InvocationTargetException e) {
                    Log.e(LOG_TAG, "InvocationTargetException - " + e.getMessage());
                }
            }
        }
    }

    /**
     * Looks up the uid of an installed package. An unknown package is logged and skipped.
     */
    public void setMode(OP_CODE op, String packageName, boolean granted) {
        final PackageManager packageManager = mContext.getPackageManager();
        try {
            final PackageInfo pInfo = packageManager.getPackageInfo(packageName, 0);
            final int uid = pInfo.applicationInfo.uid;
            setMode(op, uid, packageName, granted);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(LOG_TAG, "NameNotFoundException - " + e.getMessage());
        }
    }

    /**
     * A null set does nothing. Each name is handled on its own, so one unknown package does not
     * stop the rest.
     */
    public void setMode(OP_CODE op, Set<String> packageNames, boolean granted) {
        if(packageNames != null) {
            for (String packageName : packageNames) {
                setMode(op, packageName, granted);
            }
        }
    }

    public void setNotificationMode(int uid, String packageName, boolean granted) {
        setMode(OP_CODE.OP_POST_NOTIFICATION, uid, packageName, granted);
    }

    public void setSystemAlertWindowMode(String packageName, boolean granted) {
        setMode(OP_CODE.OP_SYSTEM_ALERT_WINDOW, packageName, granted);
    }

    public void setSystemAlertWindowMode(Set<String> packageNames, boolean granted) {
        setMode(OP_CODE.OP_SYSTEM_ALERT_WINDOW, packageNames, granted);
    }

    public void setWriteSMSMode(String packageName, boolean granted) {
        setMode(OP_CODE.OP_WRITE_SMS, packageName, granted);
    }

    public void setWriteSettingsMode(String packageName, boolean granted) {
        setMode(OP_CODE.OP_WRITE_SETTINGS, packageName, granted);
    }

    public void setWriteSettingsMode(Set<String> packageNames, boolean granted) {
        setMode(OP_CODE.OP_WRITE_SETTINGS, packageNames, granted);
    }

    /**
     * Each constant's name must match the name of a static int field in AppOpsManager, because the
     * constructor reads the value by that name.
     */
    public enum OP_CODE {
        OP_WRITE_SMS("OP_WRITE_SMS"),
        OP_POST_NOTIFICATION("OP_POST_NOTIFICATION"),
        OP_WRITE_SETTINGS("OP_WRITE_SETTINGS"),
        OP_SYSTEM_ALERT_WINDOW("OP_SYSTEM_ALERT_WINDOW");

        private final String name;

        OP_CODE(String name) {
            this.name = name;
        }

        /**
         * Returns false for null; otherwise it is an exact, case-sensitive comparison.
         */
        public boolean equalsName(String otherName) {
            return otherName != null ? name.equals(otherName) : false;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
