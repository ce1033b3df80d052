/*
 * Wraps java.lang.reflect lookups and calls so that failures are logged through Log.e and turned
 * into null, a default value or a placeholder Object instead of being thrown. Method lookups use
 * getMethods, so they see only public methods, inherited ones included. Field lookup uses
 * getDeclaredField, so it sees only fields declared on the object's own runtime class. The
 * invokeMethod and invokeStaticMethod calls return a fresh Object when no method is found or the
 * call fails, so callers must not treat a non-null result as success.
 */
package com.samsung.sta.mi.utils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectionUtils {
	private static final String LOG_TAG = "ReflectionUtils";

	/**
	 * Fields declared in superclasses are not found, and a null object throws NullPointerException
	 * before the try block.
	 */
	public static Field getDeclaredField(Object object, String fieldName) {

		Class<?> c = object.getClass();

		Field f = null;
		try {
			f = c.getDeclaredField(fieldName);
			return f;
		} catch (NoSuchFieldException e) {
			Log.e(LOG_TAG, "No Such Method: " + fieldName);
			e.printStackTrace();
		}

		return null;
	}

	public static Method getMethod(Class<?> c, String methodName,
			Class<?>... params) {

		Method method = null;
		try {
			method = c.getMethod(methodName, params);
		} catch (NoSuchMethodException e) {
			Log.e(LOG_TAG, "No Such Method: " + methodName);
			e.printStackTrace();
		}

		return method;
	}

	/**
	 * Returns the first public method with the given name, regardless of its
	 * parameters.
	 */
	public static Method getMethod(Object object, String method) {

		// getMethods returns methods in no particular order, so with overloads the method matched
		// by name alone is not fixed.
		Method meth[] = object.getClass().getMethods();
		if (meth != null) {
			for (int i = 0; i < meth.length; i++) {
				if (meth[i].getName().equals(method)) {
					return meth[i];
				}
			}
		}

		return null;
	}

	public static Method getMethod(Object object, String method,
			Class<?>... parameterTypes) {

		Class<?> theClass = object.getClass();
		try {
			Method _method = theClass.getMethod(method, parameterTypes);
			return _method;
		} catch (NoSuchMethodException e) {
			Log.e(LOG_TAG, "No Such Method: " + method);
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Returns defaultValue, boxed, when the field is missing or cannot be read as an int.
	 */
	public static Integer getStaticInteger(Object object, String fieldName,
			int defaultValue) {

		Integer resolvedInt = defaultValue;

		Field f = getDeclaredField(object, fieldName);
		if (f != null) {

			try {
				// getInt accepts int, and byte, short or char by widening; a long or non-numeric
				// field throws IllegalArgumentException and leaves the default. A private field
				// throws IllegalAccessException, since accessibility is never set.
				resolvedInt = f.getInt(object);
			} catch (IllegalAccessException e) {
				Log.e(LOG_TAG, "IllegalAccessException: " + e);
			} catch (IllegalArgumentException e) {
				Log.e(LOG_TAG, "IllegalAccessException: " + e);
			}
		}

		return resolvedInt;
	}

	public static Object invokeMethod(Object object, String methodName,
			Object[] params) {

		// A new Object serves as the marker for "no method" or "call failed". A void method
		// returns null instead.
		Object obj = new Object();
		Method method = null;
		
		try {
			// The method is matched by name only, so if params do not fit it, invoke throws
			// IllegalArgumentException, which the general catch logs.
			method = getMethod(object, methodName);

			if (method == null) {
				return obj;
			}

			obj = method.invoke(object, params);
			
		} catch (InvocationTargetException e) {
			// Logs the exception thrown inside the target method, not the reflection wrapper.
			Log.e(LOG_TAG, "InvocationTargetException: " + e.getTargetException());

		} catch (Exception e) {
			Log.e(LOG_TAG, "Exception: " + e);

		}

		return obj;
	}
	
	public static Object invokeMethod(Object object, Method method, Object[] params) {


		Object obj = new Object();

		// A null object returns the marker even when the method is static.
		if (method == null || object == null) {
			return obj;
		}

		try {
			obj = method.invoke(object, params);
		} catch (InvocationTargetException e) {
			Log.e(LOG_TAG, "InvocationTargetException: " + e.getTargetException());
		}
		catch (ClassCastException e) {
			Log.e(LOG_TAG, "ClassCastException - " + e);
		}
		catch (IllegalArgumentException e) {
			Log.e(LOG_TAG, "IllegalArgumentException - " + method.getParameterTypes().toString() + e);
		}
		catch (Exception e) {
			Log.e(LOG_TAG, "Exception: " + e);
		}
		
		return obj;
	}
	
	

	/**
	 * Matches on name and parameter count only: params {1, "x"} picks the first public method with
	 * that name taking two arguments. Null params counts as zero. An instance method found here
	 * fails at invoke(null, ...) and the marker is returned.
	 */
	public static Object invokeStaticMethod(Class<?> cls, String methodName,
			Object[] params) {

		Object obj = new Object();

		try {
			// Picks the first public method with this name whose parameter count matches params.
			Method method = null;
			int paramCount = params == null ? 0 : params.length;
			for (Method m : cls.getMethods()) {
				if (m.getName().equals(methodName) && m.getParameterTypes().length == paramCount) {
					method = m;
					break;
				}
			}
			if (method == null) {
				return obj;
			}

			obj = method.invoke(null, params);
		} catch (InvocationTargetException e) {
			Log.e(LOG_TAG, "InvocationTargetException: " + e.getTargetException());
		} catch (Exception e) {
			Log.e(LOG_TAG, "Exception: " + e);
		}

		return obj;
	}

	/**
	 * Writes one info line per public method as "returnType name(type, type)". The return type is
	 * printed with Class.toString, so it reads "int" or "class java.lang.String". Nothing appears
	 * unless the info bit is set in Log's mask.
	 */
	public static void listMethods(Class<?> clazz) {

		Log.i(LOG_TAG, "listMethods for " + clazz.getName());

		StringBuilder stringBuilder;
		
		Method meth[] = clazz.getMethods();
		if (meth != null) {

			for (int i = 0; i < meth.length; i++) {
				
				Method method = meth[i];
				
				Class<?>[] paramTypes = method.getParameterTypes();						
				stringBuilder = new StringBuilder();

				// Builds the comma-separated list of parameter types; a method with no parameters
				// leaves it empty, giving "name()".
				if (paramTypes != null && paramTypes.length > 0) {
					stringBuilder.append(paramTypes[0].getName());
				
					for (int j=1; j < paramTypes.length; j++) {
						stringBuilder.append(", ");
						stringBuilder.append(paramTypes[j].getName());					
					}
				}

				Log.i(LOG_TAG, String.format("%s %s(%s)", method.getReturnType(), method.getName(), stringBuilder.toString()) );
			}
		}

	}

}
