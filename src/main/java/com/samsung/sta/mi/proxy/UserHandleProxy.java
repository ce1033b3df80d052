/*
 * Reads the numeric user id of a UserHandle by calling its getIdentifier method, obtained through
 * ReflectionUtils. getIdentifier returns -1 when the id can't be read. The static getUserId wraps
 * the current process's handle in a new proxy and asks that proxy for the id.
 */
package com.samsung.sta.mi.proxy;

import android.os.Process;
import android.os.UserHandle;

import com.samsung.sta.mi.utils.Log;
import com.samsung.sta.mi.utils.ReflectionUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class UserHandleProxy {
    public final UserHandle userHandle;
    private Method getIdentifier;
	private static final String LOG_TAG = "UserHandleProxy";
    /**
     * Looked up once when the class loads; getIdentifier returns -1 without any call whenever this
     * lookup gave null.
     */
    private static Method getUserId = ReflectionUtils
    		.getMethod(UserHandle.class, "getUserId", new Class<?>[] { int.class });

    public UserHandleProxy(UserHandle userHandle) {
        this.userHandle = userHandle;
        // Looked up per instance, on the wrapped handle itself.
        getIdentifier = ReflectionUtils.getMethod(this.userHandle, "getIdentifier");
    }

    /**
     * Makes a fresh proxy around Process.myUserHandle() on each call, so the lookup repeats; the
     * result is -1 when the id can't be read.
     */
    public static int getUserId() {
    	int userId = -1;
    	UserHandle userHandle = Process.myUserHandle();
    	UserHandleProxy userHandleProxy = new UserHandleProxy(userHandle);
    	userId = userHandleProxy.getIdentifier();
        return userId;
    }

    /**
     * Returns identifier for this UserHandle
     *       
     * @return User ID, or -1 if it cannot be read
     */
    public int getIdentifier() {
    	int userId = -1;
    	try {
    		if (getUserId == null) {
    			return userId;
    		}
			Object output = getIdentifier.invoke(userHandle);
			if (output == null)
				return userId;
			// Unboxes the Integer returned by the reflected call; the value is logged before it is
			// returned.
			userId = (Integer) output;
			Log.i(LOG_TAG, "getIdentifier: " + userId);
		} catch (IllegalAccessException e) {
			Log.e(LOG_TAG, "IllegalAccessException: " + e.getMessage());
		} catch (InvocationTargetException e) {
			Log.e(LOG_TAG, "InvocationTargetException: " + e.getMessage());
		}
    	return userId;
    }
    
   
}
