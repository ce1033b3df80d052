/*
 * Collects a one-time snapshot of device identity: manufacturer, model, release, baseband and
 * build strings from Android system properties, OS name and version from Java system properties,
 * CPU details from sysfs and /proc, the telephony device id, and the signing certificates of the
 * "android" package. getInfo(Context) creates a single shared instance on its first call and
 * stores the context in a static field, which the query methods read while the constructor runs.
 * Every field is filled once in the constructor and never refreshed. equals, hashCode and toString
 * all read those stored fields.
 */
package com.sec.analytics.data.collection.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.sec.analytics.data.collection.adapterlayer.UtilsAdapter;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Arrays;

public class DeviceInfo {

	private static final String TAG = "DeviceInfo";

	private static final String UNKNOWN = "unknown";
	private static final String SYSTEM_PACKAGE_NAME = "android";

	/** Property sources for getString() */
	private static final boolean ANDROID_PROPERTY = false;
	/**
	 * false routes getString() to Android system properties through UtilsAdapter; true routes it
	 * to System.getProperty().
	 */
	private static final boolean JAVA_PROPERTY = true;

	// System prop. keys. DO NOT CHANGE them
	private static final String OEM_SYS_PROP_KEY = "ro.product.manufacturer";
	private static final String MODEL_SYS_PROP_KEY = "ro.product.model";
	private static final String PLATFORM_VER_SYS_PROP_KEY = "ro.build.version.release";
	private static final String BASEBAND_VER_SYS_PROP_KEY = "gsm.version.baseband";
	private static final String BUILD_NUMBER_SYS_PROP_KEY = "ro.build.display.id";
	/**
	 * These two keys are Java system properties, so getInfo() reads them with JAVA_PROPERTY rather
	 * than ANDROID_PROPERTY.
	 */
	private static final String OS_NAME_SYS_PROP_KEY = "os.name";
	private static final String OS_VER_SYS_PROP_KEY = "os.version";

	/**
	 * Set only on the first getInfo(Context) call, before the constructor runs; queryDeviceId()
	 * and querySystemSignatures() dereference it during construction.
	 */
	private static Context mContext;
	private static DeviceInfo mInstance;

	/** Device manufacturer */
	private String oem;
	/** Device model number */
	private String modelNumber;
	/** Platform name */
	private String platform;
	/** Platform version */
	private String platformVersion;
	/** Baseband version */
	private String basebandVersion;
	/** Build number */
	private String buildNumber;
	/** OS name */
	private String os;
	/** OS version */
	private String osVersion;
	/** Processor type */
	private String processorType;
	/** Processor speed */
	private String processorSpeed;
	/** Device Id - IMEI */
	private String deviceId;
	/** System app signatures */
	private Signature[] systemSignatures;

	private DeviceInfo() {
		getInfo();
	}

	/**
	 * Synchronized so that concurrent first calls build exactly one instance; the context passed
	 * on any later call is ignored and the first snapshot is returned.
	 */
	public static synchronized DeviceInfo getInfo(Context context) {
		if (mInstance == null) {
			// Must precede construction because the constructor reaches mContext through
			// queryDeviceId() and querySystemSignatures().
			mContext = context;
			mInstance = new DeviceInfo();
		}
		return mInstance;
	}

	/**
	 * Runs once from the constructor; each field is filled independently, and the string lookups
	 * yield null rather than throwing when a property is missing.
	 */
	private void getInfo() {
		oem = getString(OEM_SYS_PROP_KEY, ANDROID_PROPERTY);
		modelNumber = getString(MODEL_SYS_PROP_KEY, ANDROID_PROPERTY);
		platform = getPlatformName();
		platformVersion = getString(PLATFORM_VER_SYS_PROP_KEY,
				ANDROID_PROPERTY);
		basebandVersion = getString(BASEBAND_VER_SYS_PROP_KEY,
				ANDROID_PROPERTY);
		buildNumber = getString(BUILD_NUMBER_SYS_PROP_KEY, ANDROID_PROPERTY);
		os = getString(OS_NAME_SYS_PROP_KEY, JAVA_PROPERTY);
		osVersion = getString(OS_VER_SYS_PROP_KEY, JAVA_PROPERTY);
		processorType = queryProcessorType();
		processorSpeed = queryProcessorSpeed();
		deviceId = queryDeviceId();
		systemSignatures = querySystemSignatures();
	}

	/**
	 * Maps SDK_INT by nested thresholds: 10 or lower gives GINGERBREAD, 11 to 13 HONEYCOMB, 14 to
	 * 15 ICECREAM SANDWICH, 16 to 17 JELLY BEAN. Above 17 no branch assigns plat, so the result is
	 * "Android UNKNOWN". Example: SDK 15 is above 10 and above 13 but not above 15, giving
	 * "Android ICECREAM SANDWICH".
	 */
	private String getPlatformName() {
		String plat = "UNKNOWN";
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
					if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1)
						plat = "JELLY BEAN";
				} else {
					plat = "ICECREAM SANDWICH";
				}

			} else {
				plat = "HONEYCOMB";
			}
		} else {
			plat = "GINGERBREAD";
		}

		return "Android " + plat;
	}

	/**
	 * Numbers signatures from 1 between bars and ends each with " ; ". Two signatures give
	 * "|1|<chars> ; |2|<chars> ; ", and a null array gives an empty string.
	 */
	private String getPrintableSystemSignatures() {
		int i = 1;
		StringBuilder builder = new StringBuilder();
		if (systemSignatures != null) {
			for (Signature signature : systemSignatures) {
				builder.append("|").append(i++).append("|")
						.append(signature.toChars()).append(" ; ");
			}
		}

		return builder.toString();
	}

	/**
	 * Returns null when the lookup throws (after logging a warning), when a Java property is
	 * absent, or when an Android property reads "unknown" in any letter case. A property that is
	 * genuinely set to "Unknown" is therefore also reported as null.
	 */
	private String getString(String propName, boolean isJavaProperty) {
		String retVal = null;

		try {
			if (!isJavaProperty) {
				retVal = UtilsAdapter.getSystemProperty(propName, UNKNOWN);
				// the default "unknown" is returned if the key is not found
				retVal = retVal.equalsIgnoreCase(UNKNOWN) ? null : retVal;
			} else {
				retVal = System.getProperty(propName);
			}
		} catch (Exception e) {
			Log.w(TAG, "could not get property");
		}

		return retVal;
	}

	/**
	 * Reads the id through TelephonyManager using the stored context; the result is not
	 * null-checked or caught here.
	 */
	private String queryDeviceId() {
		return ((TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
	}

	/**
	 * Returns the first line of cpu0's cpuinfo_max_freq as raw text. It stays "" if opening or
	 * reading throws, and is null if the file is empty. The reader is closed in finally whether or
	 * not the read succeeded.
	 */
	private String queryProcessorSpeed() {
		BufferedReader buffReader = null;
		String readLine = "";

		try {
			buffReader = new BufferedReader(new FileReader(
					"/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"));
			readLine = buffReader.readLine();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (buffReader != null) {
				try {
					buffReader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return readLine;
	}

	/**
	 * Takes the first line of /proc/cpuinfo, trims it, then keeps everything after the first
	 * colon. "Processor : ARMv7" becomes " ARMv7", keeping the space because trimming happens
	 * before the cut. A line with no colon gives indexOf -1 + 1 = 0, so the whole line is kept.
	 * The result stays "" on error or an empty file.
	 */
	private String queryProcessorType() {
		BufferedReader buffReader = null;
		String retVal = "";

		try {
			buffReader = new BufferedReader(new FileReader("/proc/cpuinfo"));
			String readLine = buffReader.readLine();

			if (readLine != null) {
				readLine = readLine.trim();
				retVal = readLine.substring(readLine.indexOf(":") + 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (buffReader != null) {
				try {
					buffReader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return retVal;
	}

	/**
	 * Asks the PackageManager for the "android" package with GET_SIGNATURES. The result is null if
	 * that package name is not found.
	 */
	private Signature[] querySystemSignatures() {
		Signature[] result = null;
		try {
			result = mContext.getPackageManager()
					.getPackageInfo(SYSTEM_PACKAGE_NAME,
							PackageManager.GET_SIGNATURES).signatures;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Compares every string field null-safely and compares the signature arrays element by element
	 * with Arrays.equals.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof DeviceInfo))
			return false;
		DeviceInfo other = (DeviceInfo) obj;
		if (basebandVersion == null) {
			if (other.basebandVersion != null)
				return false;
		} else if (!basebandVersion.equals(other.basebandVersion))
			return false;
		if (buildNumber == null) {
			if (other.buildNumber != null)
				return false;
		} else if (!buildNumber.equals(other.buildNumber))
			return false;
		if (deviceId == null) {
			if (other.deviceId != null)
				return false;
		} else if (!deviceId.equals(other.deviceId))
			return false;
		if (modelNumber == null) {
			if (other.modelNumber != null)
				return false;
		} else if (!modelNumber.equals(other.modelNumber))
			return false;
		if (oem == null) {
			if (other.oem != null)
				return false;
		} else if (!oem.equals(other.oem))
			return false;
		if (os == null) {
			if (other.os != null)
				return false;
		} else if (!os.equals(other.os))
			return false;
		if (osVersion == null) {
			if (other.osVersion != null)
				return false;
		} else if (!osVersion.equals(other.osVersion))
			return false;
		if (platform == null) {
			if (other.platform != null)
				return false;
		} else if (!platform.equals(other.platform))
			return false;
		if (platformVersion == null) {
			if (other.platformVersion != null)
				return false;
		} else if (!platformVersion.equals(other.platformVersion))
			return false;
		if (processorSpeed == null) {
			if (other.processorSpeed != null)
				return false;
		} else if (!processorSpeed.equals(other.processorSpeed))
			return false;
		if (processorType == null) {
			if (other.processorType != null)
				return false;
		} else if (!processorType.equals(other.processorType))
			return false;
		if (!Arrays.equals(systemSignatures, other.systemSignatures))
			return false;
		return true;
	}

	/**
	 * @return
	 *         <p>
	 * 
	 *         gsm.version.baseband
	 */
	public String getBasebandVersion() {
		return basebandVersion;
	}

	/**
	 * @return
	 *         <p>
	 * 
	 *         ro.build.display.id
	 */
	public String getBuildNumber() {
		return buildNumber;
	}

	/** @return TelephonyManager.getDeviceId() */
	public String getDeviceId() {
		return deviceId;
	}

	/**
	 * @return
	 *         <p>
	 * 
	 *         ro.product.model
	 */
	public String getModelNumber() {
		return modelNumber;
	}

	/**
	 * @return
	 *         <p>
	 * 
	 *         ro.product.manufacturer
	 */
	public String getOem() {
		return oem;
	}

	public String getOs() {
		return os;
	}

	public String getOsVersion() {
		return osVersion;
	}

	/**
	 * @return
	 *         <p>
	 *         Platform name
	 */
	public String getPlatform() {
		return platform;
	}

	/**
	 * @return
	 *         <p>
	 * 
	 *         ro.build.version.release
	 */
	public String getPlatformVersion() {
		return platformVersion;
	}

	public String getProcessorSpeed() {
		return processorSpeed;
	}

	public String getProcessorType() {
		return processorType;
	}

	public Signature[] getSystemSignatures() {
		return systemSignatures;
	}

	/**
	 * Uses the same fields as equals(), folding each into the result as result * 31 + hash, with 0
	 * for null, so equal objects produce equal hashes.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;

		result = prime * result
				+ ((basebandVersion == null) ? 0 : basebandVersion.hashCode());
		result = prime * result
				+ ((buildNumber == null) ? 0 : buildNumber.hashCode());
		result = prime * result
				+ ((deviceId == null) ? 0 : deviceId.hashCode());
		result = prime * result
				+ ((modelNumber == null) ? 0 : modelNumber.hashCode());
		result = prime * result + ((oem == null) ? 0 : oem.hashCode());
		result = prime * result + ((os == null) ? 0 : os.hashCode());
		result = prime * result
				+ ((osVersion == null) ? 0 : osVersion.hashCode());
		result = prime * result
				+ ((platform == null) ? 0 : platform.hashCode());
		result = prime
				* result
				+ ((platformVersion == null) ? 0 : platformVersion.hashCode());
		result = prime
				* result
				+ ((processorSpeed == null) ? 0 : processorSpeed.hashCode());
		result = prime
				* result
				+ ((processorType == null) ? 0 : processorType.hashCode());
		result = prime * result + Arrays.hashCode(systemSignatures);

		return result;
	}

	/**
	 * The output includes deviceId and the numbered signature list built by
	 * getPrintableSystemSignatures().
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("DeviceInfo [oem=").append(oem).append(", modelNumber=")
				.append(modelNumber).append(", platform=").append(platform)
				.append(", platformVersion=").append(platformVersion)
				.append(", basebandVersion=").append(basebandVersion)
				.append(", buildNumber=").append(buildNumber).append(", os=")
				.append(os).append(", osVersion=").append(osVersion)
				.append(", processorType=").append(processorType)
				.append(", processorSpeed=").append(processorSpeed)
				.append(", deviceId=").append(deviceId)
				.append(", systemSignatures=")
				.append(getPrintableSystemSignatures()).append("]");
		return builder.toString();
	}

}
