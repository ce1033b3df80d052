/*
 * Resets the active theme through a platform theme plugin manager reached by reflection, so no
 * compile-time dependency on that class is needed. resetThemes asks getCurrentThemePackage for the
 * current package and, only when one is returned, calls applyThemePackage with a null package name
 * and false. Both helpers load the manager class through the context's class loader and get its
 * instance from a static getInstance(Context). Each catches every exception and only logs it, so
 * where the class is absent the theme is left unchanged.
 */
package com.samsung.sta.mi.rm.manager;

import android.content.Context;

import com.samsung.sta.mi.rm.utils.Log;

import java.lang.reflect.Method;

public class ThemeRestoreManager {

    private static final String LOG_TAG = "ThemeRestoreManager";

    private static final String THEMES_PLUGIN_MANAGER = "android.app.epm.PluginManager";

    /**
     * Returns the manager's current theme package name, or null when any step of the reflective
     * lookup throws.
     */
    private static String getCurrentThemePackage(Context context) {
        Log.d(LOG_TAG, "getCurrentThemePackage()");
        try {
            String retValue = null;
            Log.d(LOG_TAG, "1/4 " + "ndroid.app.epm.PluginManager loading.. ");
            Class<?> c = context.getClassLoader().loadClass(THEMES_PLUGIN_MANAGER);
            Method meth = c.getMethod("getInstance", new Class[] {
                    Context.class
            });
            if (meth != null) {
                Object o;
                // getInstance is static, so Method.invoke ignores the class object passed as its
                // receiver.
                o = meth.invoke(c, new Object[] {
                        context
                });
                Log.d(LOG_TAG, "2/4 " + "android.app.epm.PluginManager loaded.. ");
                Log.d(LOG_TAG, "3/4 " + "getCurrentThemePackage() calling.. ");
                retValue = (String) c.getMethod("getCurrentThemePackage", new Class[] {
                }).invoke(o, new Object[] {
                });
                Log.i(LOG_TAG, "> current pkg name of theme = " + retValue);
                Log.d(LOG_TAG, "4/4 " + "getCurrentThemePackage() called.. ");

                Log.d(LOG_TAG, "==============================================E");
            }
            return retValue;

        } catch (Exception e) {
            Log.e(LOG_TAG, "getCurrentThemePackage() Exception!!!");
            Log.e(LOG_TAG, e.toString());
            Log.d(LOG_TAG, "==============================================E");
        }

        return null;
    }

    /**
     * result is passed through as the boolean argument of applyThemePackage(String, boolean); a
     * failure is only logged and is not reported to the caller.
     */
    private static void applyThemePackage(Context context, String packageName, boolean result) {
        Log.d(LOG_TAG, "applyThemePackage()");
        try {
            Log.d(LOG_TAG, "GUID    : " + packageName);
            Log.d(LOG_TAG, "isTrial : " + result);
            Log.d(LOG_TAG, "-----------------------------------------------");

            Log.d(LOG_TAG, "1/4 " + THEMES_PLUGIN_MANAGER + " loading.. ");
            Class<?> c = context.getClassLoader().loadClass(THEMES_PLUGIN_MANAGER);

            Method meth = c.getMethod("getInstance", new Class[] {
                Context.class
            });
            if (meth != null) {
                Object o = meth.invoke(c, new Object[] {
                    context
                });
                Log.d(LOG_TAG, "2/4 " + THEMES_PLUGIN_MANAGER + " loaded.. ");
                Log.d(LOG_TAG, "3/4 " + "applyThemePackage() calling.. ");
                meth = c.getMethod("applyThemePackage", new Class[] {
                        String.class, boolean.class
                });
                // The boolean is autoboxed into the argument array, and invoke unboxes it to match
                // the boolean.class parameter.
                meth.invoke(o, new Object[] {
                        packageName, result
                });
                Log.d(LOG_TAG, "4/4 " + "applyThemePackage() called.. ");
                Log.d(LOG_TAG, "================================================E");
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "applyThemePackage() Exception!");
            Log.e(LOG_TAG, e.toString());
            Log.d(LOG_TAG, "==============================================E");
        }
    }

    public static void resetThemes(Context context) {
        String currentThemePackage = getCurrentThemePackage(context);
        // A null result, including one caused by a reflection failure, skips the apply call.
        if (currentThemePackage != null) {
            applyThemePackage(context, null, false);
        }
    }
}
