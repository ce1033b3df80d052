/*
 * Holds a DevicePolicyManager together with this app's device-admin component so that the admin
 * can be deactivated.
 */
package com.samsung.sta.mi.rm.manager;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;

import com.samsung.sta.mi.rm.receivers.EnterpriseDeviceAdminReceiver;
import com.samsung.sta.mi.rm.utils.Log;

public class EnterpriseDeviceMgr {

	private static final String LOG_TAG = EnterpriseDeviceMgr.class.getSimpleName();
	
	protected Context  context = null;
	protected DevicePolicyManager mDPM = null;
	protected ComponentName mDeviceAdmin = null;
	

	public EnterpriseDeviceMgr(Context context) {
		this.context = context;
    	// The component is this app's EnterpriseDeviceAdminReceiver, so removeActiveAdmin acts
    	// only on that admin.
    	mDeviceAdmin = new ComponentName(context, EnterpriseDeviceAdminReceiver.class);
    	mDPM = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
	}
	
	public void removeActiveAdmin()
	{
        // Any exception, such as a SecurityException from DevicePolicyManager, is logged and not
        // rethrown.
        try {
		mDPM.removeActiveAdmin(mDeviceAdmin);
        } catch(Exception e) {
        	Log.e(LOG_TAG, "removeActiveAdmin fail : " + e);
        }
	}


}
