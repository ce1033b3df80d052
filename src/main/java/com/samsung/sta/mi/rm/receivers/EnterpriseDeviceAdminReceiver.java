package com.samsung.sta.mi.rm.receivers;

import android.app.admin.DeviceAdminReceiver;

/**
 * This app's device admin component; its policies are in res/xml/enterprise_device_admin.xml.
 */
public class EnterpriseDeviceAdminReceiver extends DeviceAdminReceiver {
}
