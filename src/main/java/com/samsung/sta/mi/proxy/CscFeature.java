/*
 * Reads device feature values by reflection from a platform class loaded through the system class
 * loader, calling its static getInstance and then a typed getter on the returned object. Each of
 * the three methods repeats the whole lookup on every call; nothing is cached. When the class or a
 * method is missing, or invocation fails, the failure is logged as a warning and a fixed fallback
 * is returned: false, 0 or null. Only the five listed reflection exceptions are caught; other
 * runtime exceptions reach the caller.
 */
package com.samsung.sta.mi.proxy;

import com.samsung.sta.mi.utils.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CscFeature {
    private static final String LOG_TAG = CscFeature.class.getSimpleName();


    /**
     * Returns false both for a missing class or method and for a null answer, so false cannot be
     * told apart from a failed lookup.
     */
    public static boolean getBoolean(String name) {
        boolean result = false;
        ClassLoader classLoader = ClassLoader.getSystemClassLoader();
        Class<?> cscFeatureClass;
        try {
            cscFeatureClass = classLoader.loadClass("com.sec.android.app.CscFeature");
            if(cscFeatureClass != null){
                Method method = cscFeatureClass.getMethod("getInstance");
                // getInstance is static, so it is invoked with a null receiver.
                Object object = method.invoke(null);
                Method methodGetBoolean = cscFeatureClass.getMethod("getBoolean", String.class);
                Object obj = methodGetBoolean.invoke(object, name);
                if (obj == null) {
                    return false;
                } else {
                    // The cast assumes the platform getter returns a Boolean.
                    result = ((Boolean) obj).booleanValue();
                }
            }
        } catch (ClassNotFoundException e) {
            Log.w(LOG_TAG, "ClassNotFoundException: " + e.getMessage());
        } catch (NoSuchMethodException e) {
            Log.w(LOG_TAG, "NoSuchMethodException: " + e.getMessage());
        } catch (IllegalArgumentException e) {
            Log.w(LOG_TAG, "IllegalArgumentException: "+ e.getMessage());
        } catch (IllegalAccessException e) {
            Log.w(LOG_TAG, "IllegalAccessException: "+ e.getMessage());
        } catch (InvocationTargetException e) {
            Log.w(LOG_TAG, "InvocationTargetException: " + e.getMessage());
        }
        return result;
    }



    /**
     * Returns 0 on any caught failure and on a null answer, the same value as a stored 0.
     */
    public static int getInteger(String name) {
        int result = 0;
        ClassLoader classLoader = ClassLoader.getSystemClassLoader();
        Class<?> cscFeatureClass;
        try {
            cscFeatureClass = classLoader.loadClass("com.sec.android.app.CscFeature");
            if(cscFeatureClass != null){
                Method method = cscFeatureClass.getMethod("getInstance");
                Object object = method.invoke(null);
                Method methodGetBoolean = cscFeatureClass.getMethod("getInteger", String.class);
                // The int result arrives boxed as an Integer and is unboxed below.
                Object obj = methodGetBoolean.invoke(object, name);
                if (obj == null) {
                    return 0;
                } else {
                    result = ((Integer) obj).intValue();
                }
            }
        } catch (ClassNotFoundException e) {
            Log.w(LOG_TAG, "ClassNotFoundException: " + e.getMessage());
        } catch (NoSuchMethodException e) {
            Log.w(LOG_TAG, "NoSuchMethodException: " + e.getMessage());
        } catch (IllegalArgumentException e) {
            Log.w(LOG_TAG, "IllegalArgumentException: "+ e.getMessage());
        } catch (IllegalAccessException e) {
            Log.w(LOG_TAG, "IllegalAccessException: "+ e.getMessage());
        } catch (InvocationTargetException e) {
            Log.w(LOG_TAG, "InvocationTargetException: " + e.getMessage());
        }
        return result;
    }



    /**
     * defaultValue is passed through to the platform getter, which decides what to answer for an
     * unknown name. If reflection fails, or the getter returns null, this returns null rather than
     * defaultValue; for example, with the class absent, getString("k", "d") gives null.
     */
    public static String getString(String name, String defaultValue) {
        String result = null;
        ClassLoader classLoader = ClassLoader.getSystemClassLoader();
        Class<?> cscFeatureClass;
        Method method;
        Object object;
        Method methodGet;
        Object obj;
        try {
            cscFeatureClass = classLoader.loadClass("com.sec.android.app.CscFeature");
            if(cscFeatureClass != null){
                method = cscFeatureClass.getMethod("getInstance");
                object = method.invoke(null);
                // Looks up the two-String overload; the parameter types must match the platform
                // method exactly.
                methodGet = cscFeatureClass.getMethod("getString", String.class,String.class);
                obj = methodGet.invoke(object, name,defaultValue);

                if (obj == null) {
                    return null;
                } else {
                    result = ((String) obj);
                }
            }
        } catch (ClassNotFoundException e) {
            Log.w(LOG_TAG, "ClassNotFoundException: " + e.getMessage());
        } catch (NoSuchMethodException e) {
            Log.w(LOG_TAG, "NoSuchMethodException: " + e.getMessage());
        } catch (IllegalArgumentException e) {
            Log.w(LOG_TAG, "IllegalArgumentException: "+ e.getMessage());
        } catch (IllegalAccessException e) {
            Log.w(LOG_TAG, "IllegalAccessException: "+ e.getMessage());
        } catch (InvocationTargetException e) {
            Log.w(LOG_TAG, "InvocationTargetException: " + e.getMessage());
        }
        return result;


    }


}
