/*
 * Ties an implementation to its binder through one descriptor string: a Stub subclass registers
 * itself under that string when constructed, asInterface looks the string up on a given binder and
 * returns the object found there, and asBinder returns the Stub itself, so the lookup only
 * succeeds on a binder that is a Stub created in this same process.
 */
package com.samsung.android.knox.custom;

import android.hardware.usb.UsbDevice;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * Stand-in for the binder interface of the device vendor's "knoxcustom" system service (a device
 * service, not available off the device). It holds the calls android.app.enterprise.knoxcustom.KnoxCustomManager
 * makes and the local Stub whose asInterface hands a same-process service back; no transport is
 * written, and with no "knoxcustom" service registered asInterface answers null.
 */
public interface IKnoxCustomManager extends IInterface {

	public static abstract class Stub extends Binder implements IKnoxCustomManager {
		private static final String DESCRIPTOR = "com.samsung.android.knox.custom.IKnoxCustomManager";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IKnoxCustomManager asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			// Unlike the standard Android binder pattern, where asInterface wraps a binder from
			// another process in a proxy that forwards each call, this stub returns null for any
			// binder whose local lookup fails.
			return iin instanceof IKnoxCustomManager ? (IKnoxCustomManager) iin : null;
		}

		/**
		 * The Stub overrides no onTransact, so transactions sent to it get only Binder's default
		 * handling and none of the methods below can be reached across processes, unlike a real
		 * service stub, which dispatches each call by its transaction code.
		 */
		@Override
		public IBinder asBinder() {
			return this;
		}
	}

	boolean checkEnterprisePermission(String permission) throws RemoteException;
	int copyAdbLog(int logType) throws RemoteException;
	int dialEmergencyNumber(String phoneNumber) throws RemoteException;
	List<String> getAppBlockDownloadNamespaces() throws RemoteException;
	boolean getAppBlockDownloadState() throws RemoteException;
	boolean getBackupRestoreState(int type) throws RemoteException;
	StatusbarIconItem getBatteryLevelColourItem() throws RemoteException;
	int getCallScreenDisabledItems() throws RemoteException;
	boolean getCheckCoverPopupState() throws RemoteException;
	int getEthernetConfigurationType() throws RemoteException;
	boolean getEthernetState() throws RemoteException;
	String getExitUI(int passCodeType) throws RemoteException;
	boolean getExtendedCallInfoState() throws RemoteException;
	boolean getGearNotificationState() throws RemoteException;
	boolean getHardKeyIntentState() throws RemoteException;
	int getHideNotificationMessages() throws RemoteException;
	String getHomeActivity() throws RemoteException;
	boolean getInfraredState() throws RemoteException;
	boolean getInputMethodRestrictionState() throws RemoteException;
	boolean getLTESettingState() throws RemoteException;
	int getLockScreenHiddenItems() throws RemoteException;
	int getPowerDialogItems() throws RemoteException;
	int getPowerDialogOptionMode() throws RemoteException;
	boolean getPowerMenuLockedState() throws RemoteException;
	boolean getProKioskNotificationMessagesState() throws RemoteException;
	List<PowerItem> getProKioskPowerDialogCustomItems() throws RemoteException;
	boolean getProKioskPowerDialogCustomItemsState() throws RemoteException;
	boolean getProKioskState() throws RemoteException;
	boolean getProKioskStatusBarClockState() throws RemoteException;
	boolean getProKioskStatusBarIconsState() throws RemoteException;
	int getProKioskStatusBarMode() throws RemoteException;
	String getProKioskString(int mode) throws RemoteException;
	boolean getProKioskUsbMassStorageState() throws RemoteException;
	String getProKioskUsbNetAddress(int addressType) throws RemoteException;
	boolean getProKioskUsbNetState() throws RemoteException;
	String getRecentLongPressActivity() throws RemoteException;
	int getRecentLongPressMode() throws RemoteException;
	boolean getScreenOffOnHomeLongPressState() throws RemoteException;
	boolean getScreenOffOnStatusBarDoubleTapState() throws RemoteException;
	boolean getScreenWakeupOnPowerState() throws RemoteException;
	int getSensorDisabled() throws RemoteException;
	int getSettingsHiddenState() throws RemoteException;
	String getStatusBarText() throws RemoteException;
	int getStatusBarTextSize() throws RemoteException;
	int getStatusBarTextStyle() throws RemoteException;
	boolean getToastEnabledState() throws RemoteException;
	int getToastGravity() throws RemoteException;
	boolean getToastGravityEnabledState() throws RemoteException;
	int getToastGravityXOffset() throws RemoteException;
	int getToastGravityYOffset() throws RemoteException;
	boolean getToastShowPackageNameState() throws RemoteException;
	int getUserInactivityTimeout() throws RemoteException;
	boolean getVolumeButtonRotationState() throws RemoteException;
	int getVolumeControlStream() throws RemoteException;
	boolean getVolumeKeyAppState() throws RemoteException;
	List<String> getVolumeKeyAppsList() throws RemoteException;
	boolean getVolumePanelEnabledState() throws RemoteException;
	int getWifiAutoSwitchDelay() throws RemoteException;
	boolean getWifiAutoSwitchState() throws RemoteException;
	int getWifiAutoSwitchThreshold() throws RemoteException;
	boolean getWifiConnectedMessageState() throws RemoteException;
	int removeLockScreen() throws RemoteException;
	int setAdbState(boolean value) throws RemoteException;
	int setAppBlockDownloadNamespaces(List<String> namespaces) throws RemoteException;
	int setAppBlockDownloadState(boolean appBlockState) throws RemoteException;
	int setAudioVolume(int streamType, int volume) throws RemoteException;
	int setAutoRotationState(boolean autoRotationState, int rotationType) throws RemoteException;
	int setBackupRestoreState(int type, boolean disableBackupService) throws RemoteException;
	int setBatteryLevelColourItem(StatusbarIconItem item) throws RemoteException;
	int setBluetoothState(boolean value) throws RemoteException;
	int setCallScreenDisabledItems(boolean disableTabs, int callScreenProperties) throws RemoteException;
	int setChargingLEDState(boolean value) throws RemoteException;
	int setCheckCoverPopupState(boolean enabled) throws RemoteException;
	int setDeveloperOptionsHidden() throws RemoteException;
	int setEthernetConfiguration(int type, String ipAddress, String subnetMask, String gateway, String dnsServers) throws RemoteException;
	int setEthernetState(boolean value) throws RemoteException;
	int setExitUI(String keyCodes, String text) throws RemoteException;
	int setExtendedCallInfoState(boolean state) throws RemoteException;
	int setGearNotificationState(boolean state) throws RemoteException;
	int setGpsState(boolean gpsState) throws RemoteException;
	int setHardKeyIntentState(boolean state) throws RemoteException;
	int setHideNotificationMessages(int value) throws RemoteException;
	int setHomeActivity(String text) throws RemoteException;
	int setInfraredState(boolean enabled) throws RemoteException;
	int setInputMethod(String componentName, boolean enable) throws RemoteException;
	int setInputMethodRestrictionState(boolean state) throws RemoteException;
	int setLTESettingState(boolean enabled) throws RemoteException;
	int setLockScreenHiddenItems(boolean value, int lockScreenItems) throws RemoteException;
	int setMobileDataRoamingState(boolean enabled) throws RemoteException;
	int setMobileDataState(boolean state) throws RemoteException;
	int setMotionControlState(int type, boolean motionControlState) throws RemoteException;
	int setMultiWindowState(boolean enable) throws RemoteException;
	int setPackageVerifierState(boolean packageVerifierState) throws RemoteException;
	int setPassCode(String oldPassCode, String newPassCode) throws RemoteException;
	int setPowerDialogItems(int items) throws RemoteException;
	int setPowerDialogOptionMode(int mode) throws RemoteException;
	int setPowerMenuLockedState(boolean powerMenuLocked) throws RemoteException;
	int setPowerSavingMode(int mode) throws RemoteException;
	int setProKioskNotificationMessagesState(boolean state) throws RemoteException;
	int setProKioskPowerDialogCustomItems(List<PowerItem> item) throws RemoteException;
	int setProKioskPowerDialogCustomItemsState(boolean state) throws RemoteException;
	int setProKioskState(boolean state, String passcode) throws RemoteException;
	int setProKioskStatusBarClockState(boolean state) throws RemoteException;
	int setProKioskStatusBarIconsState(boolean state) throws RemoteException;
	int setProKioskStatusBarMode(int statusBarMode) throws RemoteException;
	int setProKioskString(int optionType, String text) throws RemoteException;
	int setProKioskUsbMassStorageState(boolean state) throws RemoteException;
	int setProKioskUsbNetAddresses(String ipAddress, String subnetMask) throws RemoteException;
	int setProKioskUsbNetState(boolean state) throws RemoteException;
	int setRecentLongPressActivity(String componentName) throws RemoteException;
	int setRecentLongPressMode(int longPressMode) throws RemoteException;
	int setScreenOffOnHomeLongPressState(boolean enabled) throws RemoteException;
	int setScreenOffOnStatusBarDoubleTapState(boolean enabled) throws RemoteException;
	int setScreenTimeout(int timeout) throws RemoteException;
	int setScreenWakeupOnPowerState(boolean enabled) throws RemoteException;
	int setSensorDisabled(boolean disableSensors, int sensors) throws RemoteException;
	int setSettingsHiddenState(boolean value, int settingsFlags) throws RemoteException;
	int setStatusBarText(String text, int size, int style) throws RemoteException;
	int setStayAwakeState(boolean value) throws RemoteException;
	int setSystemLocale(String language, String country) throws RemoteException;
	int setSystemRingtone(int type, String path) throws RemoteException;
	int setSystemSoundsSilent() throws RemoteException;
	int setToastEnabledState(boolean isToastEnabled) throws RemoteException;
	int setToastGravity(int gravity, int x, int y) throws RemoteException;
	int setToastGravityEnabledState(boolean enabled) throws RemoteException;
	int setToastShowPackageNameState(boolean enabled) throws RemoteException;
	int setTorchOnVolumeButtonsState(boolean torchOnVolumeButtonsState) throws RemoteException;
	int setUnknownSourcesState(boolean allow) throws RemoteException;
	int setUsbDeviceDefaultPackage(UsbDevice device, String packageName, int userId) throws RemoteException;
	int setUserInactivityTimeout(int timeout) throws RemoteException;
	int setVolumeButtonRotationState(boolean enable) throws RemoteException;
	int setVolumeControlStream(int stream) throws RemoteException;
	int setVolumeKeyAppState(boolean state) throws RemoteException;
	int setVolumeKeyAppsList(List<String> apps) throws RemoteException;
	int setVolumePanelEnabledState(boolean isVolumeEnabled) throws RemoteException;
	int setWifiAutoSwitchDelay(int delay) throws RemoteException;
	int setWifiAutoSwitchState(boolean enabled) throws RemoteException;
	int setWifiAutoSwitchThreshold(int threshold) throws RemoteException;
	int setWifiConnectedMessageState(boolean enabled) throws RemoteException;
	int setWifiConnectionMonitorState(boolean enabled) throws RemoteException;
	int setWifiNetworkNotificationState(boolean value) throws RemoteException;
	int setWifiState(boolean enabled, String ssid, String passwd) throws RemoteException;
	int setWifiStateEap(boolean enabled, String ssid, String eap, String phase2) throws RemoteException;
}
