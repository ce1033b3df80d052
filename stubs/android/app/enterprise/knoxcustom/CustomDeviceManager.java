package android.app.enterprise.knoxcustom;

/**
 * Stand-in for the device vendor's custom device manager (a device service, not available off the
 * device): it reports the newest SDK level the app knows and hands out the system manager, which
 * keeps the forced auto start-up state that was set.
 */
public class CustomDeviceManager {

	public enum SdkVersion {
		SDK_VERSION_1, SDK_VERSION_2, SDK_VERSION_2_4, SDK_VERSION_2_5, SDK_VERSION_2_6,
		SDK_VERSION_2_7, SDK_VERSION_2_7_1, SDK_VERSION_2_8
	}

	public static class SystemManager {
		private int mForceAutoStartUpState = 0;

		public synchronized int getForceAutoStartUpState() {
			return mForceAutoStartUpState;
		}

		/**
		 * 0 for off, 1 for on; answers 0 (success) or -1 for any other value.
		 */
		public synchronized int setForceAutoStartUpState(int state) {
			if (state != 0 && state != 1) {
				return -1;
			}
			mForceAutoStartUpState = state;
			return 0;
		}
	}

	private static CustomDeviceManager gObj = null;

	private final SystemManager mSystemManager = new SystemManager();

	public static synchronized CustomDeviceManager getInstance() {
		if (gObj == null) {
			gObj = new CustomDeviceManager();
		}
		return gObj;
	}

	public SdkVersion getSdkVersion() {
		return SdkVersion.SDK_VERSION_2_8;
	}

	public SystemManager getSystemManager() {
		return mSystemManager;
	}
}
