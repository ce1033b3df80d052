/*
 * Adapts the DeviceManager operations to the device's enterprise policy service. The constructor
 * fetches each policy object once from the "enterprise_policy" system service, and most overrides
 * forward to one of them, logging runtime failures instead of throwing. Before calling APIs that
 * older platforms lack, methods ask supportsMDMAPI or supportsCDMAPI. These compare a requested
 * level against integer ranks computed once from the reported SDK enums. Many setters read the
 * current state first and write only when it differs from the request. Some operations fall back
 * to the superclass, reflection, a local database or a sysfs file instead.
 */
package com.samsung.sta.mi.mdm;

import android.app.enterprise.AccountControlInfo;
import android.app.enterprise.ApplicationPolicy;
import android.app.enterprise.DateTimePolicy;
import android.app.enterprise.DeviceAccountPolicy;
import android.app.enterprise.DeviceInventory;
import android.app.enterprise.EnterpriseDeviceManager;
import android.app.enterprise.EnterpriseDeviceManager.EnterpriseSdkVersion;
import android.app.enterprise.LocationPolicy;
import android.app.enterprise.MiscPolicy;
import android.app.enterprise.RestrictionPolicy;
import android.app.enterprise.SecurityPolicy;
import android.app.enterprise.VpnPolicy;
import android.app.enterprise.WifiPolicy;
import android.app.enterprise.kioskmode.KioskMode;
import android.app.enterprise.knoxcustom.CustomDeviceManager;
import android.app.enterprise.multiuser.MultiUserManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.samsung.sta.mi.dm.AccountInfo;
import com.samsung.sta.mi.dm.DeviceManager;
import com.samsung.sta.mi.utils.Log;
import com.samsung.sta.mi.utils.ReflectionUtils;
import com.sec.enterprise.AppIdentity;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Every policy field is final and assigned once during construction, so all methods share the same
 * policy objects for the lifetime of the instance; only KioskMode is sometimes fetched afresh
 * inside a method.
 */
class MobileDeviceManager extends DeviceManager implements IMDMVersion, ICDMVersion{

	private static final String LOG_TAG = "MobileDeviceManager";

	/**
	 * Java runs this field initialiser after super(context) returns and before the constructor
	 * body, so edm is already available when the body starts pulling policies from it.
	 */
	protected final EnterpriseDeviceManager edm = (EnterpriseDeviceManager) mContext.getSystemService("enterprise_policy");
	/**
	 * Raw SDK enum as reported by the service; feature checks never compare it directly but go
	 * through the integer rank held in mdmVersion.
	 */
	protected final EnterpriseSdkVersion edmSdkVersion;
	protected final DeviceAccountPolicy dap;
	protected final ApplicationPolicy appPolicy;
	protected final DeviceInventory deviceInventory;
	protected final RestrictionPolicy restrictionPolicy;
	protected final VpnPolicy vpnPolicy;
	protected final MiscPolicy miscPolicy;
	protected final SecurityPolicy secPolicy;
	protected final WifiPolicy wifiPolicy;
	protected final LocationPolicy locationPolicy;
	protected final DateTimePolicy dtPolicy;	
	/**
	 * Rank from initMDMVersionMap: 1 for SDK 2 up to 14 for 5.5, 15 for NONE and 16 for any
	 * unlisted value; supportsMDMAPI(n) passes when this is at least n.
	 */
	protected final int mdmVersion;
	/**
	 * Null when supportsCDM() reports no CDM support, so every use of cdm must check for null
	 * first, as isAutoPowerOn and setAutoPowerOn do.
	 */
	protected final CustomDeviceManager cdm;
	protected final CustomDeviceManager.SdkVersion cdmSdkVersion;
	/**
	 * 0 when cdm is null, which makes supportsCDMAPI fail for every positive level; otherwise the
	 * rank from initCDMVersionMap.
	 */
	protected final int cdmVersion;
	protected final KioskMode kioskMode;
	protected final MultiUserManager mum;
	/**
	 * Copy of the policy's account types taken at construction; setAccountProtection consults only
	 * this copy, while getSupportedAccountTypes and removeAccountsByType query the policy live.
	 */
	protected final Set<String> supportedAccountTypes;
	
	MobileDeviceManager(Context context) {
		super(context);
		// Must be assigned before initMDMVersionMap runs further down, because that method ranks
		// this field.
		edmSdkVersion = edm.getEnterpriseSdkVer();
		// The probe decides whether CustomDeviceManager.getInstance is called at all; without it
		// cdm stays null and the CDM fields get fallback values below.
		if(!MobileDeviceManager.supportsCDM()) {
			cdm = null;
		}
		else {
			cdm = CustomDeviceManager.getInstance();
		}
		appPolicy = edm.getApplicationPolicy();
		dtPolicy = edm.getDateTimePolicy();
		dap = edm.getDeviceAccountPolicy();
		deviceInventory = edm.getDeviceInventory();		
		locationPolicy = edm.getLocationPolicy();	
		miscPolicy = edm.getMiscPolicy();	
		restrictionPolicy = edm.getRestrictionPolicy();	
		vpnPolicy=edm.getVpnPolicy();
		wifiPolicy = edm.getWifiPolicy();
		// KioskMode and MultiUserManager are obtained from mContext rather than from edm, unlike
		// the policies above.
		kioskMode = KioskMode.getInstance(mContext);
		mum = MultiUserManager.getInstance(mContext);
		secPolicy = edm.getSecurityPolicy();
		// Relies on edmSdkVersion set at the top of the constructor.
		mdmVersion = initMDMVersionMap();
		if(cdm == null) {
			Log.e(LOG_TAG, "KnoxCustomManager is not supported");
			// Fallback values for the final CDM fields: cdmVersion 0 makes supportsCDMAPI(n) false
			// for any n of 1 or more.
			cdmSdkVersion = CustomDeviceManager.SdkVersion.SDK_VERSION_1;
			cdmVersion = 0;
		}
		else {
			cdmSdkVersion = cdm.getSdkVersion();
			// Needs cdmSdkVersion from the previous line, since initCDMVersionMap ranks that
			// field.
			cdmVersion = initCDMVersionMap();
		}

		// A null list from the policy becomes an empty set, so contains() in setAccountProtection
		// simply returns false instead of failing.
		List<String> list = dap.getSupportedAccountTypes();
		if(list == null) {
			supportedAccountTypes =  new HashSet<String>();
		}
		else {
			supportedAccountTypes =  new HashSet<String>(list);
		}
	}

	
	/**
	 * Finds applyRuntimePermissions by name among the public methods of the runtime
	 * ApplicationPolicy class and returns the first match, or null when none exists or reflection
	 * throws. Parameter types are not compared, and getMethods returns methods in no fixed order,
	 * so grantOrRevokePermission's argument array must fit the method found.
	 */
	private Method applyRuntimePermissions() {
		Method methods[];
		Method method = null;
		try{
			methods = appPolicy.getClass().getMethods();
			if(methods!=null) {
				for(Method i:methods) {
					// With debug logging on, every public method of the policy class is logged
					// before the match, which can produce many lines.
					if(Log.DEBUG) {
						Log.i(LOG_TAG, i.toString());
					}
					if("applyRuntimePermissions".equals(i.getName())) {
						method = i;
						break;
					}
				}
			}
		}
		catch(RuntimeException ex){
			Log.e(LOG_TAG, "RuntimeException: "+ex.getMessage());
		}
		catch(Exception ex){
			Log.w(LOG_TAG, "Exception: "+ex);
		}		
		return method;
	}
	
	
		
	/**
	 * Ranks the CDM SDK enum 1 to 8 in the order listed; any value not listed keeps the initial 10
	 * and so passes every supportsCDMAPI level up to 10. For example SDK_VERSION_2_5 gives 4, so
	 * isAutoPowerOnSupported, which asks for level 5, reports false.
	 */
	private int initCDMVersionMap() {
		int version = 10;
		if(cdmSdkVersion == CustomDeviceManager.SdkVersion.SDK_VERSION_1)  {
			version = 1;
		}
		else if(cdmSdkVersion == CustomDeviceManager.SdkVersion.SDK_VERSION_2)  {
			version = 2;
		}
		else if(cdmSdkVersion == CustomDeviceManager.SdkVersion.SDK_VERSION_2_4)  {
			version = 3;
		}
		else if(cdmSdkVersion == CustomDeviceManager.SdkVersion.SDK_VERSION_2_5)  {
			version = 4;
		}
		else if(cdmSdkVersion == CustomDeviceManager.SdkVersion.SDK_VERSION_2_6)  {
			version = 5;
		}
		else if(cdmSdkVersion == CustomDeviceManager.SdkVersion.SDK_VERSION_2_7)  {
			version = 6;
		}
		else if(cdmSdkVersion == CustomDeviceManager.SdkVersion.SDK_VERSION_2_7_1)  {
			version = 7;
		}
		else if(cdmSdkVersion == CustomDeviceManager.SdkVersion.SDK_VERSION_2_8)  {
			version = 8;
		}

		return version;
	}

	/**
	 * Maps the enterprise SDK enum to a rising rank used by supportsMDMAPI. For example
	 * ENTERPRISE_SDK_VERSION_4_1 gives 7, so level 8 checks fail and the update black-list calls
	 * are skipped. NONE ranks 15 and any unlisted value 16, both above every level checked in this
	 * class.
	 */
	private int initMDMVersionMap() {
		int version;
		
		if(edmSdkVersion == EnterpriseSdkVersion.ENTERPRISE_SDK_VERSION_2)  {
			version = 1;
		}
		else if(edmSdkVersion == EnterpriseSdkVersion.ENTERPRISE_SDK_VERSION_2_1)  {
			version = 2;
		}
		else if(edmSdkVersion == EnterpriseSdkVersion.ENTERPRISE_SDK_VERSION_2_2)  {
			version = 3;
		}
		else if(edmSdkVersion == EnterpriseSdkVersion.ENTERPRISE_SDK_VERSION_3)  {
			version = 4;
		}
		else if(edmSdkVersion == EnterpriseSdkVersion.ENTERPRISE_SDK_VERSION_4)  {
			version = 5;
		}
		else if(edmSdkVersion == EnterpriseSdkVersion.ENTERPRISE_SDK_VERSION_4_0_1)  {
			version = 6;
		}
		else if(edmSdkVersion == EnterpriseSdkVersion.ENTERPRISE_SDK_VERSION_4_1)  {
			version = 7;
		}
		else if(edmSdkVersion == EnterpriseSdkVersion.ENTERPRISE_SDK_VERSION_5)  {
			version = 8;
		}
		else if(edmSdkVersion == EnterpriseSdkVersion.ENTERPRISE_SDK_VERSION_5_1)  {
			version = 9;
		}
		else if(edmSdkVersion == EnterpriseSdkVersion.ENTERPRISE_SDK_VERSION_5_2)  {
			version = 10;
		}
		else if(edmSdkVersion == EnterpriseSdkVersion.ENTERPRISE_SDK_VERSION_5_3)  {
			version = 11;
		}
		else if(edmSdkVersion == EnterpriseSdkVersion.ENTERPRISE_SDK_VERSION_5_4)  {
			version = 12;
		}
		else if(edmSdkVersion == EnterpriseSdkVersion.ENTERPRISE_SDK_VERSION_5_4_1)  {
			version = 13;
		}
		else if(edmSdkVersion == EnterpriseSdkVersion.ENTERPRISE_SDK_VERSION_5_5)  {
			version = 14;
		}
		else if(edmSdkVersion == EnterpriseSdkVersion.ENTERPRISE_SDK_VERSION_NONE)  {
			version = 15;
		}
		else {
			version = 16;
		}
		
		return version;
	}
	
	
	
	/**
	 * Reads the first two bytes of the battery store_mode sysfs node. If the node is missing,
	 * reports fewer than two bytes available, or the read fails, the zero-filled array comes back
	 * unchanged, which isStoreModeEnabled reads as disabled.
	 */
	private byte[] readStoreMode() {
		FileInputStream in = null;
		byte mode[] = new byte[2];
		try{
			Log.d(LOG_TAG, "read store mode");
			in = new FileInputStream("/sys/class/power_supply/battery/store_mode");
			// The read is attempted only when available() reports at least two bytes; otherwise
			// mode stays all zeros.
			if(in.available() >= 2) {
				in.read(mode);
			}
			
			// The stream is closed here and again in finally; closing an already closed
			// FileInputStream has no effect, and the finally close covers the paths where an
			// exception skipped this one.
			in.close();
		}
		catch(FileNotFoundException ex) {
			Log.e(LOG_TAG, "FileNotFoundException: "+ex.getMessage());
		}
		catch(RuntimeException ex) {
			Log.e(LOG_TAG, "RuntimeException: "+ex.getMessage());
		}
		catch(Exception ex) {
			Log.e(LOG_TAG, "Exception: "+ex.getMessage());
		}
		finally {
			try {
				if (in != null)
					in.close();
			} catch (IOException ex) {
				Log.e(LOG_TAG, "IOException: " + ex.getMessage());
			}
		}

		return mode;
	}
	
	/**
	 * The constructor relies on this check to decide whether to create cdm; the answer is whatever
	 * isClass returns for the class name below.
	 */
	public static boolean supportsCDM() {
		return isClass("com.samsung.android.knox.ContextInfo");
	}

	

	/**
	 * Writes the given bytes to the same sysfs node readStoreMode reads. Failures are only logged,
	 * so a caller learns whether the write took effect only by reading the node back.
	 */
	private void updateStoreMode(byte mode[]) {
		FileOutputStream out = null;
		try{
			Log.d(LOG_TAG, "updateStoreMode - "+Arrays.toString(mode));
			out = new FileOutputStream("/sys/class/power_supply/battery/store_mode");
			out.write(mode);
			out.flush();
			out.close();
		}
		catch(RuntimeException ex) {
			Log.e(LOG_TAG, "RuntimeException: "+ex.getMessage());
		}
		catch(Exception ex) {
			Log.e(LOG_TAG, "Exception: "+ex.getMessage());
		}
		finally {
			try {
				if (out != null)
					out.close();
			} catch (IOException ex) {
				Log.e(LOG_TAG, "IOException: " + ex.getMessage());
			}
		}
	}

	@Override
	public void addWebBookmarkBitmap(String url, String title) {
		// The URL string is parsed into a Uri and the third argument is passed as null.
		miscPolicy.addWebBookmarkBitmap(Uri.parse(url), title, null);
	}

	@Override
	public void allowAirCommandMode(boolean allow) {
		// Needs rank 10, that is ENTERPRISE_SDK_VERSION_5_2 or later in the map; on older
		// platforms the call returns after supportsMDMAPI logs its warning.
		if(!supportsMDMAPI(10)) {
			return;
		}
		
		try{
			// No read of the current state first; the policy is written on every call and its
			// boolean result only decides which log line appears.
			if(!kioskMode.allowAirCommandMode(allow)){
				Log.e(LOG_TAG, "Failed to update SPen:AirCommand - "+allow);
			}
			else{
				Log.d(LOG_TAG, "Updated SPen:AirCommand allow/disallow - "+allow);
			}
		}
		catch(RuntimeException ex){
			Log.e(LOG_TAG, "RuntimeException: "+ex.getMessage());
		}
	}
	
	@Override
	public void allowAirViewMode(boolean allow) {
		if(!supportsMDMAPI(10)) {
			return;
		}

		try{
			if(!kioskMode.allowAirViewMode(allow)){
				Log.e(LOG_TAG, "Failed to update SPen:AirView - "+allow);
			}
			else{
				Log.d(LOG_TAG, "Updated SPen:AirView allow/disallow - "+allow);
			}
		}
		catch(RuntimeException ex){
			Log.e(LOG_TAG, "RuntimeException: "+ex.getMessage());
		}
	}

	@Override
	public boolean allowDateTimeChange(boolean allow) {
		// Unlike most setters here, runtime exceptions from the date/time policy reach the caller.
		return dtPolicy.setDateTimeChangeEnabled(allow);
	}
	
	@Override
	public void allowDeveloperMode(boolean allow) {
		try {
			// The gate is rank 8 (ENTERPRISE_SDK_VERSION_5 or later), through
			// supportsDeveloperModeAPI.
			if (supportsDeveloperModeAPI()) {
				boolean isDeveloperModeAllowed = restrictionPolicy.isDeveloperModeAllowed();
				Log.i(LOG_TAG, "Allow Developer Mode - " + allow);
				// Writes only when the requested value differs from the current one, so repeated
				// calls with the same value make no policy change.
				if (isDeveloperModeAllowed != allow) {
					restrictionPolicy.allowDeveloperMode(allow);
				}
			}
		} catch(RuntimeException ex) {
			Log.e(LOG_TAG, "RuntimeException: "+ex.getMessage());
		}
	}

	@Override
	public void allowFactoryReset(boolean allow) {
		try {
			restrictionPolicy.allowFactoryReset(allow);
		} catch(RuntimeException ex) {
			Log.e(LOG_TAG, "RuntimeException: "+ex.getMessage());
		}
	}

	@Override
	public void allowHeadphone(boolean allow) {
		try {
			// Also gated at rank 8 through supportsHeadphoneAPI; the argument false is passed to
			// both the query here and isHeadphoneEnabled below.
			if (supportsHeadphoneAPI()) {
				boolean isHeadphoneEnabled = restrictionPolicy.isHeadphoneEnabled(false);
				if (isHeadphoneEnabled != allow) {
					restrictionPolicy.setHeadphoneState(allow);
				}
			}
		}
		catch(RuntimeException ex) {
			Log.e(LOG_TAG, "RuntimeException: "+ex.getMessage());
		}
	}

	@Override
	public void allowMultiUser(boolean allow) {
		Log.d(LOG_TAG, "Enable/Disable multi users");

		try {
			// Rank 5 means ENTERPRISE_SDK_VERSION_4 or later.
			if(!supportsMDMAPI(5)) {
				Log.d(LOG_TAG, "Multi usermode API are not supported");
				return;
			}
		
			
			try {
				// When the device has no multi-user support the method returns before reading or
				// writing the restriction.
				if(!mum.multipleUsersSupported()) {
					Log.d(LOG_TAG, "Multiple users not supported");
					return;
				}
				boolean multipleUsersAllowed = mum.multipleUsersAllowed();
				Log.d(LOG_TAG, "Multiple users allowed? - "+multipleUsersAllowed);
				// Writes only on a difference between the current and requested state, and reports
				// the policy's boolean result through the log only.
				if(multipleUsersAllowed != allow){
					if(!mum.allowMultipleUsers(allow)){
						Log.e(LOG_TAG, "Failed to update Multiple users restriction - "+allow);
					}
					else {
						Log.d(LOG_TAG, "Updated Multiple users allow/disallow - "+allow);
					}
				}
			}
			catch(SecurityException ex){
				Log.e(LOG_TAG, "SecurityException: "+ex);
			}
			catch(UnsupportedOperationException ex){
				Log.e(LOG_TAG, "UnsupportedOperationException: "+ex);
			}		
		}
		catch(RuntimeException ex){
			Log.e(LOG_TAG, "RuntimeException: "+ex.getMessage());
		}
		catch(Exception ex) {
			Log.w(LOG_TAG, "Allow/Disallow Multi-users failure", ex);					
		}
	}	

	@Override
	public boolean allowMultiWindowMode(boolean allow) {
		boolean result = false;
		
		Log.i(LOG_TAG, "allowMultiWindowMode - "+allow);
		try{
			// Rank 5 is required; below it the method returns false without touching KioskMode.
			if(!supportsMDMAPI(5)) {
				Log.i(LOG_TAG, "this platform does not support enable/disable multi window");
				return result;
			}
			
			// A new KioskMode instance is fetched here instead of using the kioskMode field.
			KioskMode km = KioskMode.getInstance(mContext);
			
			if(!km.allowMultiWindowMode(allow)){
				Log.e(LOG_TAG, "Failed to enable/disable multiwindow - "+allow);
			}
			else {
				result = true;
			}
		}
		catch(NoSuchMethodError ex) {
			Log.e(LOG_TAG, "allowMultiWindowMode is not supported");
		}		
		catch(RuntimeException ex) {
			Log.e(LOG_TAG, "RuntimeException: "+ex.getMessage());
		}
		catch(Exception ex) {
			Log.e(LOG_TAG, "allowMultiWindowMode.Exception - "+ex);
		}
		
		return result;
	}
	
	@Override
	public boolean allowPowerOff(boolean allow) {
		try {
			// Returns the policy's answer; false is returned only if the call throws.
			return restrictionPolicy.allowPowerOff(allow);
		} catch(RuntimeException ex) {
			Log.e(LOG_TAG, "RuntimeException: "+ex.getMessage());
		}
		return false;
	}

	@Override
	public void allowSVoice(boolean allow) {
		try {
			// Rank 5 is required; unsupported platforms leave S Voice untouched.
			if(!supportsMDMAPI(5)) {
				Log.d(LOG_TAG, "SVoice enable/disabled API is not supported");
				return;
			}
		
			try {
				Log.d(LOG_TAG, "Enable/Disable SVoice");
				// The current state is read first so that the policy is written only when it would
				// change.
				boolean isSVoiceAllowed = restrictionPolicy.isSVoiceAllowed();
				Log.d(LOG_TAG, "SVoice allowed? - "+isSVoiceAllowed);
				if(isSVoiceAllowed != allow){
					if(!restrictionPolicy.allowSVoice(allow)){
						Log.e(LOG_TAG, "Failed to update SVoice restriction - "+allow);
					}
					else {
						Log.d(LOG_TAG, "Updated SVoice allow/disallow - "+allow);
					}
				}
			}
			catch(SecurityException ex){
				Log.e(LOG_TAG, "SecurityException: "+ex);
			}
			catch(UnsupportedOperationException ex){
				Log.e(LOG_TAG, "UnsupportedOperationException: "+ex);
			}

		}
		catch(RuntimeException ex){
			Log.e(LOG_TAG, "RuntimeException: "+ex.getMessage());
		}
		catch(Exception ex) {
			Log.w(LOG_TAG, "Allow/Disallow S-Voice failure", ex);					
		}
	}

	@Override
	public void allowShareList(boolean allow) {
		try{
			// Rank 5 is required here, although isShareListAllowed queries the same policy without
			// any version check.
			if(!supportsMDMAPI(5)) {
				return;
			}
		
			boolean isShareListAllowed = restrictionPolicy.isShareListAllowed();
			Log.d(LOG_TAG, "SPen:ShareList? - "+isShareListAllowed);
			if(isShareListAllowed != allow){
				if(!restrictionPolicy.allowShareList(allow)){
					Log.e(LOG_TAG, "Failed to update SPen:ShareList - "+allow);
				}
				else {
					Log.d(LOG_TAG, "Updated SPen:ShareList allow/disallow - "+allow);
				}
			}
		}
		catch(SecurityException ex){
			Log.e(LOG_TAG, "SecurityException: "+ex);
		}
		catch(NoSuchMethodError ex){
			Log.e(LOG_TAG, "NoSuchMethodError: "+ex);
		}
		catch(UnsupportedOperationException ex){
			Log.e(LOG_TAG, "UnsupportedOperationException: "+ex);
		}
		catch(RuntimeException ex){
			Log.e(LOG_TAG, "RuntimeException: "+ex.getMessage());
		}
		catch(Exception ex) {
			Log.w(LOG_TAG, "Exception: ", ex);					
		}
	}
	
	@Override
	public void allowSmartClipMode(boolean allow) {
		// Rank 10 is required; the policy is written on every call without reading the current
		// state.
		if(!supportsMDMAPI(10)) {
			return;
		}

		try{
			if(!restrictionPolicy.allowSmartClipMode(allow)){
				Log.e(LOG_TAG, "Failed to update SPen:SmartClipboard - "+allow);
			}
			else{
				Log.d(LOG_TAG, "Updated SPen:SmartClipboard allow/disallow - "+allow);
			}
		}
		catch(RuntimeException ex){
			Log.e(LOG_TAG, "RuntimeException: "+ex.getMessage());
		}
	}

	@Override
	public void applyAllowSsid(List<String> ssids) {
		// Rank 3 is ENTERPRISE_SDK_VERSION_2_2 or later.
		if(!supportsMDMAPI(3)) {
			Log.w(LOG_TAG, "this platform does not support wi-fi white list");
			return;
		}

		try {
			// Both SSID lists are cleared and the restriction switched off first, so a null ssids
			// argument leaves Wi-Fi unrestricted.
			wifiPolicy.clearWifiSsidsFromBlackList();
			wifiPolicy.clearWifiSsidsFromWhiteList();
			wifiPolicy.activateWifiSsidRestriction(false);
		
			// Otherwise the wildcard "*" is black-listed and the given SSIDs white-listed before
			// the restriction is turned back on; with ["Office"], only that network would be
			// allowed.
			if(ssids != null) {
				List<String> all = new ArrayList<String>();
				all.add("*");
				wifiPolicy.addWifiSsidsToBlackList(all);
				wifiPolicy.addWifiSsidsToWhiteList(ssids);
				wifiPolicy.activateWifiSsidRestriction(true);
			}
		}
		catch(RuntimeException ex) {
			Log.e(LOG_TAG, "RuntimeException: "+ex.getMessage());
		}
	}

	@Override
	public boolean canForcestopApp(String packageName) {
		String platform = getDevicePlatform();
		Class<?>[] params = null;
		
		// Picks the isApplicationForceStopDisabled signature by platform: (String, boolean) below
		// KitKat, (String, int, boolean) on KitKat and when the device platform string is "Android
		// 5.0" or "Android 5.0.1", and the six-parameter form otherwise. The argument arrays built
		// below must stay in step with these parameter lists.
		if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
			if(Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
				params = new Class<?>[]{String.class, int.class, boolean.class};
			}
			else {
				params = new Class<?>[]{String.class, boolean.class};
			}
		}
		else {
			if ((platform.equals("Android 5.0") || platform.equals("Android 5.0.1"))) {
				params = new Class<?>[]{String.class, int.class, boolean.class};
			} 
			else {
				params = new Class<?>[]{String.class, int.class, String.class, String.class, String.class, boolean.class};
			}
		}

		
		Method method = ReflectionUtils.getMethod(appPolicy,"isApplicationForceStopDisabled", params);
		Object[] arg = null;
		// Starts as not disabled, so any failure in the reflective call makes this method report
		// that the app can be force-stopped.
		boolean disabled = false;
		try {
			if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
				if(Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
					// The int slot gets 0 and the boolean false, matching the three-parameter form
					// chosen above.
					arg = new Object[]{packageName, 0, false};
				}
				else {
					arg = new Object[]{packageName, false};
				}
			}
			else {
				if ((platform.equals("Android 5.0") || platform.equals("Android 5.0.1"))) {
					arg = new Object[]{packageName, 0, false};
				} else {
					// The three String slots are filled with null to match the six-parameter form.
					arg = new Object[]{packageName, 0, null, null, null, false};
				}
			}
			
			// A null return makes the Boolean unboxing throw a NullPointerException, which the
			// catch below absorbs, leaving disabled false.
			disabled = (Boolean) ReflectionUtils.invokeMethod(appPolicy, method, arg);
			if (disabled) {
				Log.d(LOG_TAG, packageName + " cannot be stopped forcibly");
			}
		} catch (Exception ex) {
			Log.w(LOG_TAG, "cannotStop.Exception - " + ex);
		}
		
		// Inverts the policy answer: disabled true means the app cannot be force-stopped.
		return !disabled;
	}

	@Override
	public boolean canRequestForRuntimePermission(String packageName, String permission) {
		return super.canRequestForRuntimePermission(packageName, permission);
	}
	
	@Override
	public void clearAccountBlocking(String accountType) {
		try {
			// Runtime failures from the policy are logged and not reported to the caller.
			dap.clearAccountsFromAdditionBlackList(accountType);
		} catch (RuntimeException ex) {
			Log.e(LOG_TAG, "RuntimeException: " + ex.getMessage());
		}
	}

	@Override
	public void clearDisableAppUpdateList() {
		// Rank 8 is required; below it both lists are left as they are.
		if(supportsMDMAPI(8)) {
			try {
				Log.i(LOG_TAG, "clearDisableAppUpdateList()");
				// Clears both the update black list and white list, so afterwards
				// isAppUpdateDisabled finds no entries for any package.
				appPolicy.clearDisableUpdateBlackList();
				appPolicy.clearDisableUpdateWhiteList();
			} 
			catch(RuntimeException ex) {
				Log.e(LOG_TAG, "RuntimeException: "+ex.getMessage());
			}
		}
		else {
			Log.d(LOG_TAG, "clearDisableAppUpdateList is not supported");
		}
	}

	@Override
	public void disableApp(String packageName, boolean disable) {
		String result[] = null;
		try {
			// Besides setting the application state through a one-element list, enabling also
			// re-allows installation of the package and disabling blocks it.
			if(!disable) {
				// canEnableApplication and canDisableApplication act as vetoes checked before any
				// policy call.
				if(!canEnableApplication(packageName)) {
					Log.e(LOG_TAG, packageName+" is not allowed to be enabled");
					return;
				}

				result = appPolicy.setApplicationStateList(new String[]{packageName}, true);
				appPolicy.setApplicationInstallationEnabled(packageName);
				Log.i(LOG_TAG, "enable app: "+packageName);
			} else {
				if(!canDisableApplication(packageName)) {
					Log.e(LOG_TAG, packageName+" is not allowed to be disabled");
					return;
				}

				result = appPolicy.setApplicationStateList(new String[]{packageName}, false);
				appPolicy.setApplicationInstallationDisabled(packageName);
				Log.i(LOG_TAG, "disable app: "+packageName);
			}
		} catch(RuntimeException ex) {
			Log.e(LOG_TAG, "RuntimeException: "+ex.getMessage());
		}
		if (result != null) {
			int length = result.length;
		}
	}

	/**
	 * Wraps one package into a list for the list overload below; a null name becomes a one-element
	 * list holding null.
	 */
	public boolean disableAppUpdate(String packageName, boolean disable) {
		List<String> disableUpdateList = new ArrayList<String>();
		disableUpdateList.add(packageName);
		return disableAppUpdate(disableUpdateList, disable);
	}

	@Override
	public boolean disableAppUpdate(List<String> disableUpdateList, boolean disable) {
		// Starts true, so below rank 8 the call reports success without changing anything, while a
		// null list reports false.
		boolean result = true;
		if(disableUpdateList != null) {
			if(supportsMDMAPI(8)) {
				try {
					if (disable) {
						result = appPolicy.addPackagesToDisableUpdateBlackList(disableUpdateList);
					} else {
						// With result still true, &= leaves just the removal result.
						result &= appPolicy.removePackagesFromDisableUpdateBlackList(disableUpdateList);
					}
				} catch(SecurityException ex) {
					Log.e(LOG_TAG, "SecurityException: "+ex);
					result = false;
				} catch(RuntimeException ex) {
					Log.e(LOG_TAG, "RuntimeException: "+ex.getMessage());
					result = false;
				}
			} else {
				Log.w(LOG_TAG, "this platform does not support DisableUpdateBlackList - "+edmSdkVersion);
			}
		} else {
			result = false;
		}
		return result;
	}

	@Override
	public void disableComponent(ComponentName comp, boolean disable) {
		// comp is dereferenced here, before the try, so a null component throws to the caller.
		Log.d(LOG_TAG, "disableComponent - "+comp.flattenToShortString()+" - "+disable);
		try{
			if(supportsMDMAPI(8)) {
				// The flag is inverted: disable true asks canDisableOrEnabeApp and
				// setApplicationComponentState about the enabled=false state.
				if(!canDisableOrEnabeApp(comp.getPackageName(), !disable)){
					Log.e(LOG_TAG, "enable/disable - "+comp.flattenToShortString()+" is not allowed");
					return;
				}
				
				if(!appPolicy.setApplicationComponentState(comp, !disable)){
					Log.e(LOG_TAG, "Failed to enable/disable - "+comp.flattenToShortString()+" - "+ (disable ? false : true));
				}
			}
			else {
				Log.d(LOG_TAG, "this platform does not support setApplicationComponentState - "+edmSdkVersion);
				// Below rank 8 the superclass handles the component state instead of the policy.
				super.disableComponent(comp, disable);
			}
		}
		catch(RuntimeException ex)
		{
			Log.e(LOG_TAG, "RuntimeException: "+ex.getMessage());
		}
		catch(Exception ex)
		{
			Log.w(LOG_TAG, "Exception: "+ex);
		}
	}

	@Override
	public void disableUninstallation(String packageName, boolean disable) {
		try {
			// The flag only chooses between the two policy calls; failures are logged, not
			// returned.
			if(!disable)
				appPolicy.setApplicationUninstallationEnabled(packageName);
			else
				appPolicy.setApplicationUninstallationDisabled(packageName);
		}
		catch(RuntimeException ex) {
			Log.e(LOG_TAG, "RuntimeException: "+ex.getMessage());
		}
		catch(Exception ex) {
			Log.w(LOG_TAG, "Exception", ex);		
		}
	}

	@Override
	public void enableAirplaneMode(boolean enable) {
		try{
			// Rank 7 is ENTERPRISE_SDK_VERSION_4_1 or later.
			if(!supportsMDMAPI(7)) {
				Log.d(LOG_TAG, "AirplaneMode enable/disable is not supported");
				return;
			}
		
			try{
				boolean isAirplaneModeAllowed = restrictionPolicy.isAirplaneModeAllowed();
				Log.d(LOG_TAG, "AirplaneMode allowed? - "+isAirplaneModeAllowed);
				if(isAirplaneModeAllowed != enable){
					if(!restrictionPolicy.allowAirplaneMode(enable)){
						Log.w(LOG_TAG, "Failed to update AirplaneMode restriction - "+enable);
					}
					else {
						Log.d(LOG_TAG, "Updated AirplaneMode allow/disallow - "+enable);
					}
				}
			}
			catch(SecurityException ex){
				Log.e(LOG_TAG, "SecurityException: "+ex);
			}
			catch(NoSuchMethodError ex){
				Log.e(LOG_TAG, "NoSuchMethodError: "+ex);
			}
			catch(UnsupportedOperationException ex){
				Log.e(LOG_TAG, "UnsupportedOperationException: "+ex);
			}
		}
		catch(RuntimeException ex){
			Log.e(LOG_TAG, "RuntimeException: "+ex.getMessage());
		}
		catch(Exception ex) {
			Log.w(LOG_TAG, "Allow/Disallow AirplaneMode failure", ex);					
		}
	}

	@Override
	public void enableHomeKey(boolean enable) {
		try{
			// No version check guards this method; platforms lacking the home-key calls are
			// handled by the NoSuchMethodError catch below.
			try {
				boolean isHomeKeyEnabled = restrictionPolicy.isHomeKeyEnabled();
				Log.d(LOG_TAG, "HomeKey enabled? - "+isHomeKeyEnabled);
				// Writes only when the requested state differs from the current one.
				if(isHomeKeyEnabled != enable) {
					if(!restrictionPolicy.setHomeKeyState(enable)){
						Log.w(LOG_TAG, "Failed to update HomeKey restriction - "+ enable);
					}
					else{
						Log.d(LOG_TAG, "Updated HomeKey allow/disallow - "+enable);
					}
				}
			}
			catch(SecurityException ex){
				Log.e(LOG_TAG, "SecurityException: "+ex);
			}
			catch(NoSuchMethodError ex){
				Log.e(LOG_TAG, "NoSuchMethodError: "+ex);
			}
			catch(UnsupportedOperationException ex){
				Log.e(LOG_TAG, "UnsupportedOperationException: "+ex);
			}
			catch(RuntimeException ex){
				Log.e(LOG_TAG, "RuntimeException: "+ex.getMessage());
			}
		}
		catch(RuntimeException ex){
			Log.e(LOG_TAG, "RuntimeException: "+ ex.getMessage());
		}
		catch (Exception ex){
			Log.w(LOG_TAG, "Allow/Disallow HomeKey failure", ex);
		}
	}

	@Override
	public void enableRecentAppsKey(boolean enable) {
		try{
			// Rank 4 is ENTERPRISE_SDK_VERSION_3 or later.
			if(!supportsMDMAPI(4)) {
				Log.d(LOG_TAG, "RecentAppsKey enable/disable is not supported");
				return;
			}
		
			try{
				// The key code is the one the inline comment names; success is judged by whether
				// the list returned from allowHardwareKeys contains it, and a null list would
				// throw and be caught as a RuntimeException.
				boolean isRecentAppsKeyAllowed = kioskMode.isHardwareKeyAllowed(187/* KeyEvent.KEYCODE_APP_SWITCH */);
				Log.d(LOG_TAG, "RecentAppsKey allowed? - "+isRecentAppsKeyAllowed);
				if(isRecentAppsKeyAllowed != enable){
					List<Integer> list = new ArrayList<Integer>();
					list.add(187 /* KeyEvent.KEYCODE_APP_SWITCH */);
					List<Integer> allowed = kioskMode.allowHardwareKeys(list, enable);
					if(!allowed.contains(187 /* KeyEvent.KEYCODE_APP_SWITCH */)){
						Log.e(LOG_TAG, "Failed to update RecentAppsKey restriction - "+enable);
					}
					else {
						Log.d(LOG_TAG, "Updated RecentAppsKey enable/disable - "+enable);
					}
				}
			}
			catch(SecurityException ex){
				Log.e(LOG_TAG, "SecurityException: "+ex);
			}
			catch(NoSuchMethodError ex){
				Log.e(LOG_TAG, "NoSuchMethodError: "+ex);
			}
			catch(UnsupportedOperationException ex){
				Log.e(LOG_TAG, "UnsupportedOperationException: "+ex);
			}
		}
		catch(RuntimeException ex){
			Log.e(LOG_TAG, "RuntimeException: "+ex.getMessage());
		}
		catch(Exception ex) {
			Log.w(LOG_TAG, "Allow/Disallow RecentAppsKey failure", ex);					
		}
	}

	@Override
	public void enableStatusBar(boolean enable) {
		try{
			if(!supportsMDMAPI(4)) {
				Log.d(LOG_TAG, "StatusBar enable/disable is not supported");
				return;
			}
		
			try{
				// The current state is read through edm.getRestrictionPolicy() while the write
				// below uses the cached restrictionPolicy field.
				boolean isStatusBarExpansionAllowed = edm.getRestrictionPolicy().isStatusBarExpansionAllowed();
				Log.d(LOG_TAG, "StatusBarExpansion allowed? - "+isStatusBarExpansionAllowed);
				if(isStatusBarExpansionAllowed != enable){
					if(!restrictionPolicy.allowStatusBarExpansion(enable)){
						Log.e(LOG_TAG, "Failed to update StatusBarExpansion restriction - "+enable);
					}
					else {
						Log.d(LOG_TAG, "Updated StatusBarExpansion allow/disallow - "+enable);
					}
				}
			}
			catch(SecurityException ex){
				Log.e(LOG_TAG, "SecurityException: "+ex);
			}
			catch(NoSuchMethodError ex){
				Log.e(LOG_TAG, "NoSuchMethodError: "+ex);
			}
			catch(UnsupportedOperationException ex){
				Log.e(LOG_TAG, "UnsupportedOperationException: "+ex);
			}
		}
		catch(RuntimeException ex){
			Log.e(LOG_TAG, "RuntimeException: "+ex.getMessage());
		}
		catch(Exception ex) {
			Log.w(LOG_TAG, "Allow/Disallow StatusBar failure", ex);					
		}
	}


	@Override
	public void enableStoreMode(boolean enable) {
		Log.i(LOG_TAG, "enableStoreMode - "+enable);
		// Writes "1 " to enable or "0 " to disable, and only when the current reading differs; the
		// debug branch reads the node again to log the outcome.
		if(isStoreModeEnabled() != enable) {
			byte mode[] = new byte[2];
			mode[0] = (byte)((enable == false)? '0': '1');
			mode[1] = ' ';
			updateStoreMode(mode);
		}
		
		if(Log.DEBUG) {
			Log.i(LOG_TAG, "isStoreModeEnabled() - "+isStoreModeEnabled());
		}
	}
	

	@Override
	public void enableTaskManager(boolean enable, boolean quickPanel) {
		try{
			if(!supportsMDMAPI(4)) {
				Log.d(LOG_TAG, "TaskManager enable/disable is not supported");
				return;
			}
		
			try{
				boolean isTaskManagerAllowed = kioskMode.isTaskManagerAllowed();
				Log.d(LOG_TAG, "TaskManager allowed? - "+isTaskManagerAllowed);
				// quickPanel true forces the write even when the task manager is already in the
				// requested state.
				if(isTaskManagerAllowed != enable || quickPanel){
					
					if(!kioskMode.allowTaskManager(enable)){
						Log.e(LOG_TAG, "Failed to update TaskManager restriction - "+enable);
					}
					else {
						Log.d(LOG_TAG, "Updated TaskManager allow/disallow - "+enable);
					}
				}
			}
			catch(SecurityException ex){
				Log.e(LOG_TAG, "SecurityException: "+ex);
			}
			catch(NoSuchMethodError ex){
				Log.e(LOG_TAG, "NoSuchMethodError: "+ex);
			}
			catch(UnsupportedOperationException ex){
				Log.e(LOG_TAG, "UnsupportedOperationException: "+ex);
			}
		}
		catch(RuntimeException ex){
			Log.e(LOG_TAG, "RuntimeException: "+ex.getMessage());
		}
		catch(Exception ex) {
			Log.w(LOG_TAG, "Allow/Disallow TaskManager failure", ex);					
		}
	}

	@Override
	public List<AccountInfo> getAccountsFromRemovalBlackLists(String type) {
		List<AccountInfo> accountsMDM = getAccountsFromRemovalBlackListsFromMDM(type);
		List<AccountInfo> accountsLegacy = super.getAccountsFromRemovalBlackLists(type);		
		List<AccountInfo> result = null;
		
		// When this admin has entries in the policy black list, they are merged with the
		// superclass entries into one AccountInfo for this package. A HashSet removes duplicates
		// and drops order: policy ["a","b"] and superclass ["b","c"] give one AccountInfo holding
		// a, b and c. When the policy list is empty, the superclass list is returned unchanged and
		// nothing is merged.
		if(!accountsMDM.isEmpty()) {
			Set<String> entriesSet = new HashSet<String>();
			for(AccountInfo i : accountsMDM) {
				// AccountInfo records with null or empty entries add nothing to the merged set.
				if(i.entries == null || i.entries.isEmpty()) {
					continue;
				}
				
				for(String e : i.entries){
					if(!entriesSet.contains(e)){
						entriesSet.add(e);
					}
				}
			}
			
			if(!accountsLegacy.isEmpty()) {
				for(AccountInfo i : accountsLegacy) {
					if(i.entries == null || i.entries.isEmpty()) {
						continue;
					}

					for (String e : i.entries) {
						if(!entriesSet.contains(e)){
							entriesSet.add(e);
						}
					}
				}
			}
			// The list built by getAccountsFromRemovalBlackListsFromMDM is new for each call, so
			// it is cleared and reused as the single-element result.
			accountsMDM.clear();
			List<String> entries = new ArrayList<String>(entriesSet);
			accountsMDM.add(new AccountInfo(mContext.getPackageName(), type, entries));
			result = accountsMDM;
		}
		else {
			result = accountsLegacy;
		}
		
		return result;
	}

	/**
	 * Keeps only policy records whose adminPackageName equals this app's package, wrapping each in
	 * an AccountInfo with the requested type; a null list from the policy gives an empty result.
	 */
	public List<AccountInfo> getAccountsFromRemovalBlackListsFromMDM(String type) {
		List<AccountControlInfo> list = dap.getAccountsFromRemovalBlackLists(type);
		List<AccountInfo> result = new ArrayList<AccountInfo>();
		
		if(list!=null) {
			String pkg = mContext.getPackageName();
			for(AccountControlInfo i : list) {
				if(i.adminPackageName.equals(pkg)) {
					result.add(new AccountInfo(pkg, type, i.entries));
				}
			}			
		}
		
		return result;
	}

	@Override
	public List<AccountInfo> getAccountsFromRemovalWhiteLists(String type) {
		// Applies the same admin-package filter to the removal white list; unlike the black-list
		// query, no superclass entries are merged here.
		List<AccountControlInfo> list = dap.getAccountsFromRemovalWhiteLists(type);
		List<AccountInfo> result = new ArrayList<AccountInfo>();
		
		if(list!=null) {
			String pkg = mContext.getPackageName();
			for(AccountControlInfo i : list) {
				if(i.adminPackageName.equals(pkg)) {
					result.add(new AccountInfo(pkg, type, i.entries));
				}
			}			
		}
		
		return result;
	}


	/**
	 * -1 when the package manager cannot find this app, as getPackageUid returns.
	 */
	protected int getAdminUid(){
		return getPackageUid(mContext.getPackageName());
	}

	@Override
	public int getApplicationUid(String packagename) {
		// -1 when the platform is below rank 9 or the policy call throws.
		int uid = -1;
		
		try {
			if(supportsMDMAPI(9))
				uid = appPolicy.getApplicationUid(packagename);
		} catch (RuntimeException e) {
			Log.e(LOG_TAG, "RuntimeException: "+e.getMessage());
		} catch (Exception e) {
			Log.w(LOG_TAG, "Exeption: "+e);
		}
		
		return uid;
	}
	
	@Override
	public boolean getAutomaticTime() {
		try {
			// Any exception, checked or not, is logged and reported as false.
			return dtPolicy.getAutomaticTime();
		}
		catch(Exception e) {
			Log.e(LOG_TAG, "Exception: "+e);
			return false;
		}
	}

	@Override
	public String getDevicePlatform() {
		return deviceInventory.getDevicePlatform();
	}

	/**
	 * Reads the package name from an APK archive. If getPackageArchiveInfo returns null, the field
	 * access throws and is caught, so the method returns null.
	 */
	public String getPackageName(String apk) {
		String pkg = null;
		try {
			PackageInfo pi = pm.getPackageArchiveInfo(apk, 0);
			pkg = pi.packageName;
		}
		catch (Exception e) {
			Log.w(LOG_TAG, "Exception: "+e);
		}
		return pkg;
	}

	protected int getPackageUid(String packageName) {
		
		// A local PackageManager from mContext is used here rather than the inherited pm field.
		PackageManager pm = mContext.getPackageManager();
		int uid = -1;
		try {
			ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
			uid = ai.uid;
		} catch (PackageManager.NameNotFoundException ex) {
			Log.w(LOG_TAG, "NameNotFoundException", ex);
		}
		
		return uid;
	}

	@Override
	public List<String> getPreventForcestopApps() {
		try {
			return appPolicy.getPackagesFromForceStopBlackList();
		}
		catch(SecurityException ex){
			Log.e(LOG_TAG, "SecurityException: "+ex);
		}
		catch(RuntimeException ex){
			Log.e(LOG_TAG, "RuntimeException: "+ex.getMessage());
		}
		
		// Null on failure, which callers must tell apart from an empty list.
		return null;
	}

	@Override
	public String getSerialNumber() {
		return deviceInventory.getSerialNumber();
	}

	@Override
	public List<String> getSupportedAccountTypes() {
		// Queries the policy at call time, unlike the supportedAccountTypes copy taken in the
		// constructor.
		return dap.getSupportedAccountTypes();
	}

	@Override
	public void grantOrRevokePermission(String packageName, int type) {
		// Only on Android M or later. Builds an AppIdentity with a null second field and invokes
		// the method found by applyRuntimePermissions with (identity, null, type); the integer
		// result is only logged.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			AppIdentity ai = new AppIdentity(packageName, null);
			Method m = applyRuntimePermissions();
			
			if (m == null)
				Log.w(LOG_TAG, "applyRuntimePermissions API is not supported");
			else {
				Log.i(LOG_TAG, "applyRuntimePermissions API is supported");
				Object[] arg = new Object[] { ai, null, type };
				int ret = -1;
				try {
					Object obj = m.invoke(appPolicy, arg);
					if (obj != null) {
						// A non-Integer result would throw ClassCastException, which is absorbed
						// by the RuntimeException catch below.
						ret = (Integer) obj;
						Log.d(LOG_TAG, "grantOrRevoke - result: " + ret);
					}
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				} catch (RuntimeException e) {
					Log.e(LOG_TAG, "RuntimeException: " + e.getMessage());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void grantRuntimePermission(String packageName, String permission) {
		super.grantRuntimePermission(packageName, permission);
	}

	@Override
	public boolean installApk(String apk, int flags) {
		// Enables the package and allows its installation before installing, then installs new
		// packages or updates existing ones. A successful new install also blocks uninstallation
		// of the package.
		boolean result = false;
		
		try {
			PackageInfo pi = pm.getPackageArchiveInfo(apk, 0);
			String packageName = pi.packageName;
			
			boolean isInstalled = isPackageInstalled(packageName);
			// This runs for new and existing packages alike, before the install or update is
			// attempted.
			setEnableApplication(packageName, true);
			
			appPolicy.setApplicationInstallationEnabled(packageName);
			if(!isInstalled) {	// new installation
				result = appPolicy.installApplication(apk, false);
				if(result) {
					List<String> preventClearDataPaquages = new ArrayList<String>();
					preventClearDataPaquages.add(packageName);
					appPolicy.setApplicationUninstallationDisabled(packageName);
				}				
			} 
			else {
				PackageInfo installedPI = pm.getPackageInfo(packageName, 0);
				
				// An update proceeds when the APK's versionCode is higher, equal with flag bit
				// 0x01, or lower with bit 0x02. With installed 5 and APK 4, flags 0x02 update
				// while flags 0x01 log the error below and return false.
				boolean update = pi.versionCode > installedPI.versionCode;
				update = update || ((pi.versionCode == installedPI.versionCode) && ((flags & 0x01) == 0x01));
				update = update || ((pi.versionCode < installedPI.versionCode) && ((flags & 0x02) == 0x02));				
				if (update) {
					// Update blocking is lifted around updateApplication and put back afterwards
					// only if it was set before, so a successful update leaves the block state as
					// it found it.
					boolean isDisabled = isAppUpdateDisabled(packageName);
					disableAppUpdate(packageName, false);
					result = appPolicy.updateApplication(apk);
					if(isDisabled) {
						disableAppUpdate(packageName, true);
					}
				} 
				else{
					Log.e(LOG_TAG, String.format("Apk to be updated has version lesser than the installed one - %s APK-ver[%s, %d], installed-ver[%s, %d] - install flags[%d]", pi.packageName, pi.versionName, pi.versionCode, installedPI.versionName, installedPI.versionCode, flags));
				}
			}

		} catch(RuntimeException ex) {
			Log.e(LOG_TAG, "RuntimeException: "+ex.getMessage());
		} catch(Exception ex) {
			Log.w(LOG_TAG, "Exception: "+ex);
		}

		return result;
	}

	@Override
	public boolean isAccountRemovalAllowed(String type, String packageName) {
		Log.i(LOG_TAG, "isAccountRemovalAllowed is not supported");
		// Always false, whatever the arguments.
		return false;
	}

	@Override
	public boolean isAdminActive() {
		// With no deviceAdmin component there is nothing to ask the service about, so the admin
		// counts as inactive.
		if(deviceAdmin == null)
			return false;
		
		return edm.isAdminActive(deviceAdmin);
	}

	@Override
	public boolean isAirCommandModeAllowed() {
		if(supportsMDMAPI(10)) {
			// Reports not allowed below rank 10, whereas isSVoiceAllowed and
			// isDeveloperModeAllowed report allowed when their API is missing.
			return kioskMode.isAirCommandModeAllowed();
		}
		else {
			return false;
		}
	}

	@Override
	public boolean isAirViewModeAllowed() {
		if(supportsMDMAPI(10)) {
			return kioskMode.isAirViewModeAllowed();
		}
		else {
			return false;
		}
	}
	@Override
	public boolean isAppEnabled(String packageName) {
		// No version check or exception handling; policy failures reach the caller.
		return appPolicy.getApplicationStateEnabled(packageName);
	}

	@Override
	public boolean isAppUninstallationEnabled(String packageName) {
		return appPolicy.getApplicationUninstallationEnabled(packageName);
	}

	@Override
	public boolean isAppUpdateDisabled(String packageName) {
		boolean result = false;
		
		// The white list wins: a package on the update white list reports false even if also
		// black-listed, otherwise true only if it is on the black list. Below rank 8, or on a
		// security or runtime failure, the answer is false.
		if(supportsMDMAPI(8)){
			try {
				boolean isWhiteListed = false;
				List<String> whiteList = appPolicy.getPackagesFromDisableUpdateWhiteList();
				if(whiteList != null) {
					for(String packge : whiteList) {
						if(packageName.equals(packge)) {
							isWhiteListed = true;
							break;
						}
					}
				}
				
				if(isWhiteListed) {
					result = false;
				}
				else {
					List<String> blackList = appPolicy.getPackagesFromDisableUpdateBlackList();
					if(blackList != null) {
						for(String packge : blackList) {
							if(packageName.equals(packge)) {
								result = true;
								break;
							}
						}
					}
				}
			}
			catch(SecurityException ex){
				Log.e(LOG_TAG, "SecurityException: "+ex);
			}
			catch(RuntimeException ex){
				Log.e(LOG_TAG, "RuntimeException: "+ex.getMessage());
			}
		}
		else {
			Log.w(LOG_TAG, "this platform does not supportt DisableUpdate Black/White List - "+edmSdkVersion);
		}
		
		return result;
	}

	/**
	 * Check if a package is installed or not
	 * 
	 * @param packegeName	package name to check
	 * @return				true if installed, false if not installed
	 */
	@Override
	public boolean isApplicationInstalled(String packegeName) {
		return appPolicy.isApplicationInstalled(packegeName);
	}

	@Override
	public boolean isAutoPowerOn() {
		Log.i(LOG_TAG, "isAutoPowerOn is not supported");
		// True only when cdm exists, the CDM rank is at least 5 and the force auto start-up state
		// reads 1.
		return cdm != null? isAutoPowerOnSupported() && cdm.getSystemManager().getForceAutoStartUpState() == 1 : false;
	}

	@Override
	public boolean isAutoPowerOnSupported() {
		Log.i(LOG_TAG, "AutoPowerOn is not supported");
		// Rank 5 is SDK_VERSION_2_6 or later in the CDM map, or any unlisted value, which ranks
		// 10.
		return supportsCDMAPI(5);
	}


	@Override
	public boolean isDateTimeChangeAllowed() {
		return dtPolicy.isDateTimeChangeEnabled();
	}
	
	@Override
	public boolean isDeveloperModeAllowed() {
		if (!supportsDeveloperModeAPI()) {
			// Below rank 8 developer mode is reported as allowed.
			return true;
		} else {
			return restrictionPolicy.isDeveloperModeAllowed();
		}
	}

	@Override
	public boolean isFactoryResetAllowed() {
		return restrictionPolicy.isFactoryResetAllowed();
	}

	@Override
	public boolean isHeadphoneEnabled() {
		// Below rank 8 headphones are reported as enabled.
		if (!supportsHeadphoneAPI()) {
			return true;
		} else {
			return restrictionPolicy.isHeadphoneEnabled(false);
		}
	}

	@Override
	public boolean isMultiUserAllowed() {
		
		if(supportsMDMAPI(5)) {
			// Below rank 5 or without multi-user support the answer is false.
			if(mum.multipleUsersSupported()) {
				return mum.multipleUsersAllowed();
			} else {
				Log.d(LOG_TAG, "Multiple users not supported");
				return false;
			}
		} else {
			Log.d(LOG_TAG, "Multi usermode API are not supported");
			return false;
		}
	}

	@Override
	public boolean isMultiWindowModeAllowed() {
		Log.i(LOG_TAG, "isMultiWindowModeAllowed()");
		
		try{
			if(!supportsMDMAPI(5)) {
				Log.i(LOG_TAG, "this platform does not support enable/disable multi window");
				return false;
			}
			else {
				// Uses a new KioskMode instance rather than the kioskMode field.
				return KioskMode.getInstance(mContext).isMultiWindowModeAllowed();
			}
		}
		catch(NoSuchMethodError ex) {
			Log.e(LOG_TAG, "isMultiWindowModeAllowed is not supported");
			// Failures while querying are treated as allowed, whereas an unsupported platform
			// above returns false.
			return true;
		}
		catch(RuntimeException ex) {
			Log.e(LOG_TAG, "RuntimeException: "+ex.getMessage());
			return true;
		}
		catch(Exception ex) {
			Log.e(LOG_TAG, "isMultiWindowModeAllowed.Exception - "+ex);
			return true;
		}
	}

	@Override
	public boolean isPowerOffAllowed() {
		return restrictionPolicy.isPowerOffAllowed();
	}
	
	@Override
	public boolean isSVoiceAllowed() {
		if(supportsMDMAPI(5)) {
			return restrictionPolicy.isSVoiceAllowed();
		}
		else {
			Log.d(LOG_TAG, "SVoice enable/disabled API is not supported");
			return true;
		}
	}

	@Override
	public boolean isShareListAllowed() {
		// No version check here, unlike allowShareList, so an older platform may throw to the
		// caller.
		return restrictionPolicy.isShareListAllowed();
	}

	@Override
	public boolean isSmartClipModeAllowed() {
		if(supportsMDMAPI(10)) {
			return restrictionPolicy.isSmartClipModeAllowed();
		} 
		else {
			return false;
		}
	}

	@Override
	public boolean isStoreModeEnabled() {
		byte mode[] = readStoreMode();
		Log.i(LOG_TAG, "/sys/class/power_supply/battery/store_mode: " + Arrays.toString(mode));
		// Only a leading '1' byte counts as enabled; the zero-filled array readStoreMode returns
		// on failure gives false.
		return mode != null && mode.length >= 1 ? mode[0] == '1' : false;
	}

	@Override
	public boolean isWifiSsidRestrictionActive() {
		return wifiPolicy.isWifiSsidRestrictionActive();
	}

	@Override
	public boolean isWifiStateChangeAllowed() {
		return wifiPolicy.isWifiStateChangeAllowed();
	}

	@Override
	public void powerOffDevice() {
		try {
			Log.d(LOG_TAG, "Powering OFF device");
			secPolicy.powerOffDevice();
		}
		catch(SecurityException ex){
			Log.e(LOG_TAG, "SecurityException: "+ex);
		}
		catch(RuntimeException ex){
			Log.e(LOG_TAG, "RuntimeException: "+ex.getMessage());
		}
	}

	public boolean preventClearData(String packageName, boolean prevent) {
		// A null name returns false without calling the policy.
		if (packageName != null) {
			List<String> list = new ArrayList<String>();
			list.add(packageName);
			return preventClearData(list, prevent);
		}
		else
			return false;
	}

	@Override
	public boolean preventClearData(List<String> packages, boolean prevent) {
		boolean result = false;
		try {
			// A null list returns false before any policy call; the flag chooses between removing
			// from and adding to the clear-data black list.
			if(packages == null) return false;
			
			if(!prevent) {
				result = appPolicy.removePackagesFromClearDataBlackList(packages);
			} else {
				result = appPolicy.addPackagesToClearDataBlackList(packages);
			}
		} catch(SecurityException ex) {
			Log.e(LOG_TAG, "SecurityException: "+ex);
			result = false;
		} catch(RuntimeException ex) {
			Log.e(LOG_TAG, "RuntimeException: "+ex.getMessage());
			result = false;
		}
		return result;
	}

	public boolean preventForceStop(String packageName, boolean prevent) {
		if (packageName != null) {
			List<String> list = new ArrayList<String>();
			list.add(packageName);
			return preventForceStop(list, prevent);
		}
		else
			return false;
	}

	@Override
	public boolean preventForceStop(List<String> packages, boolean prevent) {
		boolean result = false;
		// Rank 4 is required; below it nothing changes and false is returned.
		if(supportsMDMAPI(4)) {
			try {
				if(!prevent) {
					result = appPolicy.removePackagesFromForceStopBlackList(packages);
				} else {
					result = appPolicy.addPackagesToForceStopBlackList(packages);
				}
				// Clear-data protection follows the force-stop setting, and the result is true if
				// either call succeeded: force-stop false with clear-data true gives true.
				result |= preventClearData(packages, prevent);
			}
			catch(SecurityException ex) {
				Log.e(LOG_TAG, "SecurityException: "+ex);
				result = false;
			}
			catch(RuntimeException ex) {
				Log.e(LOG_TAG, "RuntimeException: "+ex.getMessage());
				result = false;
			}
		}
		else {
			Log.w(LOG_TAG, "this platform does not supprot ForceStopBlackList - "+edmSdkVersion);
		}

		return result;
	}
	
	@Override
	public void reboot(String message) {
		// No exception handling; failures from the service reach the caller.
		edm.reboot(message);
	}

	@Override
	public boolean removeAccountsByType(String accountType) {
		// A null type means every supported type the policy reports at call time; the result is
		// true if any single removal succeeded.
		boolean result = false;
		
		try {
			List<String> accountTypeList = null;
			if(accountType == null) {
				accountTypeList = dap.getSupportedAccountTypes();
			} else {
				accountTypeList = new ArrayList<String>();
				accountTypeList.add(accountType);
			}
			
			if(accountTypeList != null) {
				for(String accountTypeItem : accountTypeList) {
					result |= secPolicy.removeAccountsByType(accountTypeItem);
				}
			}
		} catch(RuntimeException ex) {
			Log.e(LOG_TAG, "RuntimeException: "+ex.getMessage());
		}
		return result;
	}

	@Override
	public void removeAllUsers() {
		Log.i(LOG_TAG, "Remove all other users");
		
		try {
			// Rank 8 is required, although allowMultiUser only needs rank 5.
			if(!supportsMDMAPI(8)) {
				Log.w(LOG_TAG, "Multi usermode API are not supported");
				return;
			}
			
			try {
				if(!mum.multipleUsersSupported()) {
					Log.d(LOG_TAG, "Multiple users not supported");
					return;
				}
				
				boolean allow = mum.multipleUsersAllowed();
				// A disallowed state is only logged; removal still goes ahead.
				if(!allow) {
					Log.d(LOG_TAG, "Multiple users not allowed");
				}
				
				int users[] = mum.getUsers();
				// A null array or a single user leaves nothing to remove.
				if(users == null || users.length < 2) {
					Log.i(LOG_TAG, "Only one user");
					return;
				}

				// Every user id other than 0 is removed: ids {0, 10, 11} remove 10 and 11 and keep
				// 0.
				for(int i=0; i<users.length; i++) {
					if(users[i] != 0) {
						mum.removeUser(users[i]);
					}
				}
				
			}
			catch(SecurityException ex){
				Log.e(LOG_TAG, "SecurityException: "+ex);
			}
			catch(UnsupportedOperationException ex){
				Log.e(LOG_TAG, "UnsupportedOperationException: "+ex);
			}
		}
		catch(RuntimeException ex) {
			Log.e(LOG_TAG, "RuntimeException: "+ex.getMessage());
		}
		catch(Exception ex) {
			Log.w(LOG_TAG, "reset password failure", ex);					
		}
	}

	@Override
	public void resetVPNProfile(){
		Log.d(LOG_TAG, "Wiping VPN profile created by user");
		try{
			// Deletes each profile name the VPN policy lists; a null or empty list does nothing.
			String vpnList[] = vpnPolicy.getVpnList();
			if(vpnList !=null && vpnList.length>0){
				for(String str : vpnList){
					Log.w("VPN Profile : ",str);
					vpnPolicy.deleteProfile(str);
				}
			}
		}
		catch(SecurityException exp){
			Log.w("Wiping out VPN ", "Exception: "+exp);
		}
		catch(RuntimeException ex){
			Log.e(LOG_TAG, "RuntimeException: "+ex.getMessage());
		}
	}
	
	@Override
	public void revokeRuntimePermission(String packageName, String permission) {
		super.revokeRuntimePermission(packageName, permission);
	}

	@Override
	public void setAccountBlocking(String accountType, List<String> entries, boolean add) {
		try {
			// The flag chooses between removing the entries from and adding them to the addition
			// black list for this type.
			if (!add) {
				dap.removeAccountsFromAdditionBlackList(accountType, entries);
			} else {
				dap.addAccountsToAdditionBlackList(accountType, entries);
			}
		} catch (RuntimeException ex) {
			Log.e(LOG_TAG, "RuntimeException: " + ex.getMessage());
		}
	}
	
	
	@Override
	public void setAccountProtection(String accountType, List<String> entries, boolean protect) {
		try {
			boolean result = false;
			// The policy black list is used only for types in the constructor's copy, but the
			// superclass call below runs on every call, including unsupported types and after a
			// policy failure.
			if (supportedAccountTypes.contains(accountType)) {
				if (protect) {
					result = dap.addAccountsToRemovalBlackList(accountType, entries);
				} else {
					result = dap.removeAccountsFromRemovalBlackList(accountType, entries);
				}
				
				if (!result)
					Log.e(LOG_TAG, "setAccountProtection(" + protect + ") operation failed");
			}
		} catch (RuntimeException ex) {
			Log.e(LOG_TAG, "RuntimeException: " + ex.getMessage());
		}
		
		super.setAccountProtection(accountType, entries, protect);
	}

	@Override
	public void setAccountProtection(String[] accountType, String[] accountName, boolean protect) {
		
		// Both arrays are dereferenced before the try, so a null array throws to the caller.
		int accountTypeLength = accountType.length;
		int accountTypeNameLenth = accountName.length;
		
		try {
			// Arrays of different lengths cause a return without writing anything.
			if(accountTypeLength != accountTypeNameLenth) {
				return;
			}
			// When checkDataBase reports true, one REMOVAL_BLACKLIST row is inserted per type and
			// name pair, tagged with this app's uid; a row id of -1 marks a failed insert.
			EnterpriseDBAdapter db = EnterpriseDBAdapter.getDBAdapterInstance(mContext);
			if(db.checkDataBase()){
				db.openDataBase();
				
				int count = accountName.length;
				int adminUid = getAdminUid();
				for(int i=0; i<count; i++) {
					ContentValues values = new ContentValues();
					values.put("adminUid", adminUid);
					values.put("type", accountType[i]);
					values.put("name", accountName[i]);
					values.put("listType", "REMOVAL_BLACKLIST");
					long row = db.insertRecordsInDB("AccountBlackWhiteList", null, values);
					if (row == -1) {
						Log.e(LOG_TAG, "Account removal failed for Type : "+accountType[i]+" Name: "+accountName[i]);
					}
					else{
						Log.d(LOG_TAG, "Account removal blocked for Type : "+accountType[i]+" Name: "+accountName[i]);
					}
				}
				db.close();
			}
		}
		catch(RuntimeException ex) {
			Log.e(LOG_TAG, "RuntimeException: " + ex.getMessage());
		}
	}

	@Override
	public boolean setAdminRemovable(boolean removable) {
		// Returns true only when the setting was changed to removable; both a change to
		// non-removable and a call that needs no change return false.
		boolean adminRemovable = edm.getAdminRemovable();
		if(adminRemovable != removable) {		
			if(!removable){
				edm.setAdminRemovable(false);
			} else {
				edm.setAdminRemovable(true);
			}
			return removable;
		}

		return false;
	}

	@Override
	public boolean setAutoPowerOn(boolean enable) {
		Log.i(LOG_TAG, "setAutoPowerOn is not supported");
		// result stays -1 when cdm is absent or the CDM rank is below 5, giving false; only a
		// return of 0 from setForceAutoStartUpState counts as success.
		int result = -1;
		
		if(cdm != null && isAutoPowerOnSupported()) {
			int state = enable == false ? 0 : 1;
			try{
				result = cdm.getSystemManager().setForceAutoStartUpState(state);
			}
			catch(SecurityException ex){
				Log.e(LOG_TAG, "SecurityException:"+ex.getMessage());
			}
			catch(RuntimeException ex){
				Log.e(LOG_TAG, "RuntimeException: "+ex.getMessage());
			}
		}
		
		return result == 0? true: false;
	}

	@Override
	public void setAutomaticTime(boolean automatic) {
		Log.i(LOG_TAG, "setAutomaticTime - "+automatic);
		try {
			dtPolicy.setAutomaticTime(automatic);
		}
		catch(RuntimeException ex) {
			Log.e(LOG_TAG, "RuntimeException: "+ex.getMessage());
		}
		catch(Exception ex) {
			Log.w(LOG_TAG, "Exception: "+ex);
		}
	}

	@Override
	public void setDateTime(int year, int month, int day, int hour, int minute, int second) {
		try {
			// allow date/time change
			boolean oldValue = dtPolicy.isDateTimeChangeEnabled();
			boolean oldTimeFormatValue = dtPolicy.getAutomaticTime();
			// When changes are blocked or automatic time is on, changes are enabled and automatic
			// time switched off, the time is set, and both previous values are restored; otherwise
			// the time is set directly.
			if (!oldValue || oldTimeFormatValue) {	
				dtPolicy.setDateTimeChangeEnabled(true);
				dtPolicy.setAutomaticTime(false);
				// set the date/time
				dtPolicy.setDateTime(year, month, day, hour, minute, second);
				// restore date/time change to original value
				dtPolicy.setDateTimeChangeEnabled(oldValue);
				dtPolicy.setAutomaticTime(oldTimeFormatValue);
			}
			else {
				dtPolicy.setDateTime(year, month, day, hour, minute, second);
			}
		}
		catch(RuntimeException ex) {
			Log.e(LOG_TAG, "RuntimeException: "+ex.getMessage());
		}
	}

	@Override
	public void setEnableApplication(String packageName, boolean enable) {
		// canDisableOrEnabeApp is checked once, before any policy call, and a refusal is only
		// logged.
		boolean ret = canDisableOrEnabeApp(packageName, enable);

		try{
			if(!ret)
				Log.e(LOG_TAG, packageName + " is not allowed to be disabled/enabled");
			else if(!enable) {
				if(!appPolicy.setDisableApplication(packageName)) 
					Log.w(LOG_TAG, "Failed to disable "+packageName+" - "+enable);
				else
					Log.w(LOG_TAG, "Updated "+packageName+" - "+enable);
				}
			else {
				if(!appPolicy.setEnableApplication(packageName)) 
					Log.w(LOG_TAG, "Failed to enable "+packageName+" - "+enable);
				else	
					Log.w(LOG_TAG, "Updated "+packageName+" - "+enable);
			}
		}
		catch(RuntimeException ex){
			Log.e(LOG_TAG, "RuntimeException: "+ex.getMessage());
		}
	}

	@Override
	public boolean setSystemActiveFont(String fontStyleName, String fontFilePath) {
		try {
			return miscPolicy.setSystemActiveFont(fontStyleName, fontFilePath);
		}				
		catch(RuntimeException ex) {
			Log.e(LOG_TAG, "RuntimeException: "+ex.getMessage());
		}
		catch (Exception e) {
			Log.w(LOG_TAG, "setSystemActiveFont is fail, device doesn't support MDM 4.0 api" + e);
		}
		return false;
	}

	@Override
	public boolean setSystemActiveFontSize(float sizeInfloat) {
		try {
			return miscPolicy.setSystemActiveFontSize(sizeInfloat);
		}			
		catch(RuntimeException ex) {
			Log.e(LOG_TAG, "RuntimeException: "+ex.getMessage());
		}
		catch (Exception e) {
			Log.e(LOG_TAG, "setSystemActiveFontSize is fail, device doesn't support MDM 4.0 api" + e);
		}
		return false;
	}

	@Override
	public void setTimeFormat(String format) {
		Log.i(LOG_TAG, "setTimeFormat - "+format);
		try {
			dtPolicy.setTimeFormat(format);
		}
		catch(RuntimeException ex) {
			Log.e(LOG_TAG, "RuntimeException: "+ex.getMessage());
		}
		catch(Exception ex) {
			Log.w(LOG_TAG, "Exception: "+ex);
		}
	}

	@Override
	public void setWifiStateChangeAllowed(boolean allow) {
		try {
			// Rank 4 is required; otherwise the Wi-Fi state change setting is written only when it
			// differs from the current one.
			if(supportsMDMAPI(4)) {
				boolean allowed = wifiPolicy.isWifiStateChangeAllowed();
				Log.i(LOG_TAG, "Allow Wifi state change? - " + allow);
				if (allowed != allow) {
					wifiPolicy.setWifiStateChangeAllowed(allow);
				}
			}
		} catch(RuntimeException ex) {
			Log.e(LOG_TAG, "RuntimeException: "+ex.getMessage());
		}
	}

	/**
	 * The body is empty, so starting an application through this class has no effect.
	 */
	@Override
	public void startApplication(String packageName) {
	}

	@Override
	public void startGPS(boolean start) {
		// No version check or exception handling; policy failures reach the caller.
		locationPolicy.startGPS(start);
	}

	@Override
	public void stopApplication(String packageName) {
		try {
			// Stops only when canForcestopApp returns true, which includes the case where its
			// reflective query failed.
			if(canForcestopApp(packageName)) {
				if(!appPolicy.stopApp(packageName)) {
					Log.e(LOG_TAG, "Failed to stop app "+packageName);
				}
			}
		} catch(RuntimeException ex) {
			Log.e(LOG_TAG, "RuntimeException: "+ex.getMessage());
		} catch(Exception ex) {
			Log.w(LOG_TAG, "Exeption: "+ex);
		}
	}

	/**
	 * Check if the device supports the given CDM version
	 * 
	 * @param version CDM version to check
	 * @return  true if supported, false if not
	 */
	protected boolean supportsCDMAPI(int version)  {
		// For example cdmVersion 4 with version 5 gives false and logs a warning.
		boolean result = cdmVersion >= version? true : false;

		if(!result) {
			Log.w(LOG_TAG, "This platform does not support CDM version "+version);
		}

		return result;
	}


	@Override
	public boolean supportsDeveloperModeAPI() {
		// Rank 8 is ENTERPRISE_SDK_VERSION_5 or later.
		return supportsMDMAPI(8);
	}

	@Override
	public boolean supportsHeadphoneAPI() {
		return supportsMDMAPI(8);
	}

	/**
	 * Check if the device supports the given MDM version
	 * 
	 * @param version MDM version to check
	 * @return  true if supported, false if not
	 */
	protected boolean supportsMDMAPI(int version)  {
		// Every failing check logs a warning, so methods that probe before each call add one log
		// line per probe on older platforms.
		boolean result = mdmVersion >= version? true : false;

		if(!result) {
			Log.w(LOG_TAG, "This platform does not support "+version);
		}

		return result;
	}
	
	@Override
	public boolean uninstallApp(String apk) {
		// The argument is used as a package name. If it is not installed, installation is blocked
		// and true is returned without attempting an uninstall.
		boolean result = false;
		try {
			Log.i(LOG_TAG, "uninstall - "+apk);
				
			boolean isInstalled = appPolicy.isApplicationInstalled(apk);
			if(!isInstalled) {
				Log.v(LOG_TAG, "stillApplicationUninstalled:  - "+apk);
				appPolicy.setApplicationInstallationDisabled(apk);
				return true;
			}
			
			List<String> apps = new ArrayList<String>();
			apps.add(apk);
			// Uninstall protection and the force-stop and clear-data blocks are lifted before the
			// uninstall is requested.
			appPolicy.setApplicationUninstallationEnabled(apk);
			appPolicy.removePackagesFromForceStopBlackList(apps);
			appPolicy.removePackagesFromClearDataBlackList(apps);
			result = appPolicy.uninstallApplication(apk, false);
			
			if(result) {
				Log.i(LOG_TAG, "Application removed :  - "+apk);
			}
			else {
				// uninstall failed: disable the application instead
				appPolicy.setApplicationStateList(new String[]{apk}, false);
				Log.i(LOG_TAG, "Application disabled :  - "+apk);
			}
		}
		catch (RuntimeException e) {
			Log.e(LOG_TAG, "RuntimeException: "+e.getMessage());
		} 
		return result;
	}

	@Override
	public boolean updateApplication(String name) {
		boolean result = false;
		try {
			// No version or install-state checks; any exception is logged and false returned.
			result = appPolicy.updateApplication(name);
		} catch (RuntimeException e) {
			Log.e(LOG_TAG, "RuntimeException: "+e.getMessage());
		} catch (Exception e) {
			Log.w(LOG_TAG, "Exception: "+e);
		}

		return result;
	}
	
	@Override
	public void wipeApplicationData(String packageName) {
		try{
			appPolicy.wipeApplicationData(packageName);
			// After the wipe, system apps get their runtime permissions granted again through the
			// superclass.
			if(isSystemApp(packageName))
				super.grantRuntimePermissions(packageName);
		}
		catch(RuntimeException ex) {
			Log.e(LOG_TAG, "RuntimeException: "+ex.getMessage());
		}
	}
	
	@Override
	public void wipeData() {
		Log.i(LOG_TAG, "wipeData()");
		try {
			// The argument 3 is passed to the security policy unchanged; failures are only logged.
			secPolicy.wipeDevice(3);
		}
		catch(RuntimeException ex) {
			Log.e(LOG_TAG, "RuntimeException: "+ex.getMessage());
		}
	}

	@Override
	public void wipeRecentTasks(Set<String> runningApps) {
		// Recent tasks are wiped through KioskMode only at rank 4 or above.
		if(supportsMDMAPI(4)) {
			try {
				Log.d(LOG_TAG, "Wipe recent task");
				kioskMode.wipeRecentTasks();
			}
			catch(SecurityException ex){
				Log.e(LOG_TAG, "SecurityException: "+ex);
			}
			catch(RuntimeException ex){
				Log.e(LOG_TAG, "RuntimeException: "+ex.getMessage());
			}
		}
		else {
			Log.w(LOG_TAG, "this platform does not support wipeRecentTask");
		}
	}

}
