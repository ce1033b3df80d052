/*
 * Reads device feature values by reflection from a platform class named by
 * FLOATING_FEATURE_CLASSNAME, loaded through the system class loader. Each getter loads the class,
 * calls its static getInstance, looks up a typed getter by exact parameter types and invokes it on
 * that instance. There is no caching, so every call repeats the reflection. The overloads without
 * a default return false, 0 or null on failure; those with a default return it on failure, and
 * mostly on a null answer too. Caught reflection failures are only logged as warnings.
 */
package com.samsung.sta.mi.proxy;

import com.samsung.sta.mi.utils.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class FloatingFeature {
    private static final String FLOATING_FEATURE_CLASSNAME = "com.samsung.android.feature.SemFloatingFeature";
    private static final String LOG_TAG = FloatingFeature.class.getSimpleName();

    /**
     * A missing class or method, a failed invocation and a null answer all give false.
     */
    public static boolean getBoolean(String name) {
        boolean result = false;
        ClassLoader classLoader = ClassLoader.getSystemClassLoader();
        Class<?> floatingFeatureClass = null;

        try {
            // loadClass throws ClassNotFoundException rather than returning null when the class is
            // absent.
            floatingFeatureClass = classLoader.loadClass(FLOATING_FEATURE_CLASSNAME);

            if (floatingFeatureClass != null) {
                Method method = floatingFeatureClass.getMethod("getInstance");
                // getInstance is static, so it is invoked with a null receiver.
                Object object = method.invoke(null);
                Method methodGetBoolean = floatingFeatureClass.getMethod("getBoolean", String.class);
                Object obj = methodGetBoolean.invoke(object, name);

                if (obj == null) {
                    return false;
                } else {
                    // The cast assumes the getter returns a Boolean; only the five listed
                    // reflection exceptions are caught, so other runtime exceptions reach the
                    // caller.
                    result = ((Boolean) obj).booleanValue();
                }
            }
        } catch (ClassNotFoundException e) {
            Log.w(LOG_TAG, "ClassNotFoundException: " + e.getMessage());
        } catch (NoSuchMethodException e) {
            Log.w(LOG_TAG, "NoSuchMethodException: " + e.getMessage());
        } catch (IllegalArgumentException e) {
            Log.w(LOG_TAG, "IllegalArgumentException: " + e.getMessage());
        } catch (IllegalAccessException e) {
            Log.w(LOG_TAG, "IllegalAccessException: " + e.getMessage());
        } catch (InvocationTargetException e) {
            Log.w(LOG_TAG, "InvocationTargetException: " + e.getMessage());
        }

        return result;
    }

    /**
     * Any failure gives defaultValue. A null answer gives false whatever defaultValue is.
     */
    public static boolean getBoolean(String name, boolean defaultValue) {
        // Starting from defaultValue means any caught exception returns it unchanged.
        boolean result = defaultValue;
        ClassLoader classLoader = ClassLoader.getSystemClassLoader();
        Class<?> floatingFeatureClass = null;

        try {
            floatingFeatureClass = classLoader.loadClass(FLOATING_FEATURE_CLASSNAME);

            if (floatingFeatureClass != null) {
                Method method = floatingFeatureClass.getMethod("getInstance");
                Object object = method.invoke(null);
                // getMethod matches parameter types exactly. Only a platform method declared with
                // Boolean, not primitive boolean, is found; otherwise NoSuchMethodException gives
                // defaultValue.
                Method methodGetBoolean = floatingFeatureClass.getMethod("getBoolean", String.class, Boolean.class);
                // defaultValue is boxed to Boolean here, which matches the Boolean.class parameter
                // that was looked up.
                Object obj = methodGetBoolean.invoke(object, name, defaultValue);

                if (obj == null) {
                    return false;
                } else {
                    result = ((Boolean) obj).booleanValue();
                }
            }
        } catch (ClassNotFoundException e) {
            Log.w(LOG_TAG, "ClassNotFoundException: " + e.getMessage());
        } catch (NoSuchMethodException e) {
            Log.w(LOG_TAG, "NoSuchMethodException: " + e.getMessage());
        } catch (IllegalArgumentException e) {
            Log.w(LOG_TAG, "IllegalArgumentException: " + e.getMessage());
        } catch (IllegalAccessException e) {
            Log.w(LOG_TAG, "IllegalAccessException: " + e.getMessage());
        } catch (InvocationTargetException e) {
            Log.w(LOG_TAG, "InvocationTargetException: " + e.getMessage());
        }

        return result;
    }

    /**
     * Gives 0 both on a caught failure and on a null answer.
     */
    public static int getInt(String name) {
        int result = 0;
        ClassLoader classLoader = ClassLoader.getSystemClassLoader();
        Class<?> floatingFeatureClass = null;

        try {
            floatingFeatureClass = classLoader.loadClass(FLOATING_FEATURE_CLASSNAME);

            if (floatingFeatureClass != null) {
                Method method = floatingFeatureClass.getMethod("getInstance");
                Object object = method.invoke(null);
                Method methodGetBoolean = floatingFeatureClass.getMethod("getInt", String.class);
                Object obj = methodGetBoolean.invoke(object, name);

                if (obj == null) {
                    // A null answer is treated like a failure and gives 0.
                    result = 0;
                } else {
                    result = ((Integer) obj).intValue();
                }
            }
        } catch (ClassNotFoundException e) {
            Log.w(LOG_TAG, "ClassNotFoundException: " + e.getMessage());
        } catch (NoSuchMethodException e) {
            Log.w(LOG_TAG, "NoSuchMethodException: " + e.getMessage());
        } catch (IllegalArgumentException e) {
            Log.w(LOG_TAG, "IllegalArgumentException: " + e.getMessage());
        } catch (IllegalAccessException e) {
            Log.w(LOG_TAG, "IllegalAccessException: " + e.getMessage());
        } catch (InvocationTargetException e) {
            Log.w(LOG_TAG, "InvocationTargetException: " + e.getMessage());
        }

        return result;
    }

    /**
     * Gives defaultValue on any caught failure and on a null answer, so, for example, with
     * defaultValue 5 and the class absent the result is 5.
     */
    public static int getInt(String name, int defaultValue) {
        int result = defaultValue;
        ClassLoader classLoader = ClassLoader.getSystemClassLoader();
        Class<?> floatingFeatureClass = null;

        try {
            floatingFeatureClass = classLoader.loadClass(FLOATING_FEATURE_CLASSNAME);

            if (floatingFeatureClass != null) {
                Method method = floatingFeatureClass.getMethod("getInstance");
                Object object = method.invoke(null);
                // getMethod matches types exactly, so this finds only a platform method declared
                // with Integer, not primitive int; otherwise NoSuchMethodException leaves result
                // at defaultValue.
                Method methodGetBoolean = floatingFeatureClass.getMethod("getInt", String.class, Integer.class);
                // defaultValue is boxed to Integer for the call.
                Object obj = methodGetBoolean.invoke(object, name, defaultValue);

                if (obj == null) {
                    // Unlike the boolean overload with a default, a null answer returns
                    // defaultValue here.
                    return defaultValue;
                } else {
                    result = ((Integer) obj).intValue();
                }
            }
        } catch (ClassNotFoundException e) {
            Log.w(LOG_TAG, "ClassNotFoundException: " + e.getMessage());
        } catch (NoSuchMethodException e) {
            Log.w(LOG_TAG, "NoSuchMethodException: " + e.getMessage());
        } catch (IllegalArgumentException e) {
            Log.w(LOG_TAG, "IllegalArgumentException: " + e.getMessage());
        } catch (IllegalAccessException e) {
            Log.w(LOG_TAG, "IllegalAccessException: " + e.getMessage());
        } catch (InvocationTargetException e) {
            Log.w(LOG_TAG, "InvocationTargetException: " + e.getMessage());
        }

        return result;
    }

    /**
     * Returns null both on a caught failure and when the platform getter answers null.
     */
    public static String getString(String name) {
        String result = null;
        ClassLoader classLoader = ClassLoader.getSystemClassLoader();
        Class<?> floatingFeatureClass = null;

        try {
            floatingFeatureClass = classLoader.loadClass(FLOATING_FEATURE_CLASSNAME);

            if (floatingFeatureClass != null) {
                Method method = floatingFeatureClass.getMethod("getInstance");
                Object object = method.invoke(null);
                Method methodGetBoolean = floatingFeatureClass.getMethod("getString", String.class);
                Object obj = methodGetBoolean.invoke(object, name);

                if (obj == null) {
                    result = null;
                } else {
                    result = ((String) obj);
                }
            }
        } catch (ClassNotFoundException e) {
            Log.w(LOG_TAG, "ClassNotFoundException: " + e.getMessage());
        } catch (NoSuchMethodException e) {
            Log.w(LOG_TAG, "NoSuchMethodException: " + e.getMessage());
        } catch (IllegalArgumentException e) {
            Log.w(LOG_TAG, "IllegalArgumentException: " + e.getMessage());
        } catch (IllegalAccessException e) {
            Log.w(LOG_TAG, "IllegalAccessException: " + e.getMessage());
        } catch (InvocationTargetException e) {
            Log.w(LOG_TAG, "InvocationTargetException: " + e.getMessage());
        }

        return result;
    }

    /**
     * The defaultValue parameter doubles as the result: it is sent to the platform getter and then
     * overwritten by a non-null answer.
     */
    public static String getString(String name, String defaultValue) {
        ClassLoader classLoader = ClassLoader.getSystemClassLoader();
        Class<?> floatingFeatureClass = null;

        try {
            floatingFeatureClass = classLoader.loadClass(FLOATING_FEATURE_CLASSNAME);

            if (floatingFeatureClass != null) {
                Method method = floatingFeatureClass.getMethod("getInstance");
                Object object = method.invoke(null);
                Method methodGetBoolean = floatingFeatureClass.getMethod("getString", String.class, String.class);
                Object obj = methodGetBoolean.invoke(object, name, defaultValue);

                if (obj == null) {
                    // For example, getString("k", "d") returns "d" when the getter answers null,
                    // and also when any caught exception occurs.
                    return defaultValue;
                } else {
                    defaultValue = (String) obj;
                }
            }
        } catch (ClassNotFoundException e) {
            Log.w(LOG_TAG, "ClassNotFoundException: " + e.getMessage());
        } catch (NoSuchMethodException e) {
            Log.w(LOG_TAG, "NoSuchMethodException: " + e.getMessage());
        } catch (IllegalArgumentException e) {
            Log.w(LOG_TAG, "IllegalArgumentException: " + e.getMessage());
        } catch (IllegalAccessException e) {
            Log.w(LOG_TAG, "IllegalAccessException: " + e.getMessage());
        } catch (InvocationTargetException e) {
            Log.w(LOG_TAG, "InvocationTargetException: " + e.getMessage());
        }

        // Holds either the platform answer or the untouched default.
        return defaultValue;
    }
}
