/*
 * Groups boolean compliance flags into four sections (settings, applications, content and
 * homescreen), each a nested bean that Gson writes under its key. Every flag starts false in its
 * section's constructor. init on the outer object replaces three of the sections with fresh
 * all-false instances, discarding any flags set before. Callers reach a section through its getter
 * and change flags on the returned object, which is the one this report holds. Only Gson
 * annotations are used, so this model maps to JSON alone.
 */
package com.samsung.sta.mi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ComplianceInfo
{

	/**
	 * Holds the demoAppsAdded and nonDemoAppsRemoved flags. The constructor sets both false, the
	 * same value a primitive field would get by default, and init adds nothing.
	 */
	public static class ApplicationsInfo
	{
	@Expose
    @SerializedName("demoAppsAdded")
	private boolean demoAppsAdded;

	@Expose
    @SerializedName("nonDemoAppsRemoved")
	private boolean nonDemoAppsRemoved;

		public ApplicationsInfo() {
			demoAppsAdded = false;
			nonDemoAppsRemoved = false;
		}

		public boolean getDemoAppsAdded()
		{
			return this.demoAppsAdded;
		}

		public boolean getNonDemoAppsRemoved()
		{
			return this.nonDemoAppsRemoved;
		}

		public void init() {}

		public void setDemoAppsAdded(boolean demoAppsAdded)
		{
			this.demoAppsAdded = demoAppsAdded;
		}

		public void setNonDemoAppsRemoved(boolean nonDemoAppsRemoved)
		{
			this.nonDemoAppsRemoved = nonDemoAppsRemoved;
		}
	}

	/**
	 * Inside ComplianceInfo the simple name ContentInfo refers to this nested type, not to the
	 * one-argument ContentInfo that CMSComplianceReport builds. Code elsewhere in the package must
	 * write ComplianceInfo.ContentInfo to reach this one.
	 */
	public static class ContentInfo
	{
	@Expose
    @SerializedName("demoContentAdded")
	private boolean demoContentAdded;

	@Expose
    @SerializedName("nonDemoContentRemoved")
	private boolean nonDemoContentRemoved;

		public ContentInfo() {
			demoContentAdded = false;
			nonDemoContentRemoved = false;
		}

		public boolean getDemoContentAdded()
		{
			return this.demoContentAdded;
		}

		public boolean getNonDemoContentRemoved()
		{
			return this.nonDemoContentRemoved;
		}

		public void init() {}

		public void setDemoContentAdded(boolean demoContentAdded)
		{
			this.demoContentAdded = demoContentAdded;
		}

		public void setNonDemoContentRemoved(boolean nonDemoContentRemoved)
		{
			this.nonDemoContentRemoved = nonDemoContentRemoved;
		}
	}

	/**
	 * The outer init never creates this section. A report therefore has it only after
	 * setHomescreenInfo, and until then Gson by default omits the homescreen key.
	 */
	public static class HomescreenInfo
	{
	@Expose
    @SerializedName("demoShortcutsAdded")
	private boolean demoShortcutsAdded;

	@Expose
    @SerializedName("nonDemoShortcutsRemoved")
	private boolean nonDemoShortcutsRemoved;

		public HomescreenInfo() {
			demoShortcutsAdded = false;
			nonDemoShortcutsRemoved = false;
		}

		public boolean getDemoShortcutsAdded()
		{
			return this.demoShortcutsAdded;
		}

		public boolean getNonDemoShortcutsRemoved()
		{
			return this.nonDemoShortcutsRemoved;
		}

		public void init() {}

		public void setDemoShortcutsAdded(boolean demoShortcutsAdded)
		{
			this.demoShortcutsAdded = demoShortcutsAdded;
		}

		public void setNonDemoShortcutsRemoved(boolean nonDemoShortcutsRemoved)
		{
			this.nonDemoShortcutsRemoved = nonDemoShortcutsRemoved;
		}
	}

	/**
	 * Holds fifteen flags, all set false in the constructor. Each JSON key equals its field name,
	 * including the lowercase s in sBeamOn.
	 */
	public static class SettingsInfo
	{
	@Expose
	@SerializedName("factoryResetDisabled")
	private boolean factoryResetDisabled;

	@Expose
    @SerializedName("powerOffDisabled")
	private boolean powerOffDisabled;

	@Expose
    @SerializedName("gesturesOn")
	private boolean gesturesOn;

	@Expose
    @SerializedName("motionOn")
	private boolean motionOn;

	@Expose
    @SerializedName("sBeamOn")
	private boolean sBeamOn;

	@Expose
    @SerializedName("nfcOn")
	private boolean nfcOn;

	@Expose
    @SerializedName("proximityNotCovered")
	private boolean proximityNotCovered;

	@Expose
    @SerializedName("screenLockDisabled")
	private boolean screenLockDisabled;

	@Expose
    @SerializedName("syncOn")
	private boolean syncOn;

	@Expose
    @SerializedName("smartStayOn")
	private boolean smartStayOn;

	@Expose
    @SerializedName("wifiRestrictionsOn")
	private boolean wifiRestrictionsOn;

	/**
	 * maxBrightness and maxVolume are booleans, not levels, so they record only true or false.
	 */
	@Expose
    @SerializedName("maxBrightness")
	private boolean maxBrightness;

	@Expose
    @SerializedName("maxVolume")
	private boolean maxVolume;

	@Expose
    @SerializedName("deviceAdmin")
	private boolean deviceAdmin;

	@Expose
    @SerializedName("demoLoopRunning")
	private boolean demoLoopRunning;

		public SettingsInfo() {
			factoryResetDisabled = false;
			powerOffDisabled = false;
			gesturesOn = false;
			motionOn = false;
			sBeamOn = false;
			nfcOn = false;
			proximityNotCovered = false;
			screenLockDisabled = false;
			syncOn = false;
			smartStayOn = false;
			wifiRestrictionsOn = false;
			maxBrightness = false;
			maxVolume = false;
			deviceAdmin = false;
			demoLoopRunning = false;
		}

		public boolean getDemoLoopRunning()
		{
			return this.demoLoopRunning;
		}

		public boolean getDeviceAdmin()
		{
			return this.deviceAdmin;
		}

		public boolean getFactoryResetDisabled()
		{
			return this.factoryResetDisabled;
		}

		public boolean getGesturesOn()
		{
			return this.gesturesOn;
		}

		public boolean getMaxBrightness()
		{
			return this.maxBrightness;
		}

		public boolean getMaxVolume()
		{
			return this.maxVolume;
		}

		public boolean getMotionOn()
		{
			return this.motionOn;
		}

		public boolean getNfcOn()
		{
			return this.nfcOn;
		}

		public boolean getPowerOffDisabled()
		{
			return this.powerOffDisabled;
		}

		public boolean getProximityNotCovered()
		{
			return this.proximityNotCovered;
		}

		public boolean getSBeamOn()
		{
			return this.sBeamOn;
		}

		public boolean getScreenLockDisabled()
		{
			return this.screenLockDisabled;
		}

		public boolean getSmartStayOn()
		{
			return this.smartStayOn;
		}

		public boolean getSyncOn()
		{
			return this.syncOn;
		}

		public boolean getWifiRestrictionsOn()
		{
			return this.wifiRestrictionsOn;
		}



		/**
		 * Private and empty. The outer init can still call it because an enclosing class may use a
		 * nested class's private members, but code outside ComplianceInfo cannot.
		 */
		private void init() {}

		public void setDemoLoopRunning(boolean demoLoopRunning)
		{
			this.demoLoopRunning = demoLoopRunning;
		}

		public void setDeviceAdmin(boolean deviceAdmin)
		{
			this.deviceAdmin = deviceAdmin;
		}

		public void setFactoryResetDisabled(boolean factoryResetDisabled)
		{
			this.factoryResetDisabled = factoryResetDisabled;
		}

		public void setGesturesOn(boolean gesturesOn)
		{
			this.gesturesOn = gesturesOn;
		}

		public void setMaxBrightness(boolean maxBrightness)
		{
			this.maxBrightness = maxBrightness;
		}

		public void setMaxVolume(boolean maxVolume)
		{
			this.maxVolume = maxVolume;
		}

		public void setMotionOn(boolean motionOn)
		{
			this.motionOn = motionOn;
		}

		public void setNfcOn(boolean nfcOn)
		{
			this.nfcOn = nfcOn;
		}

		public void setPowerOffDisabled(boolean powerOffDisabled)
		{
			this.powerOffDisabled = powerOffDisabled;
		}

		public void setProximityNotCovered(boolean proximityNotCovered)
		{
			this.proximityNotCovered = proximityNotCovered;
		}

		public void setSBeamOn(boolean sBeamOn)
		{
			this.sBeamOn = sBeamOn;
		}

		public void setScreenLockDisabled(boolean screenLockDisabled)
		{
			this.screenLockDisabled = screenLockDisabled;
		}

		public void setSmartStayOn(boolean smartStayOn)
		{
			this.smartStayOn = smartStayOn;
		}

		public void setSyncOn(boolean syncOn)
		{
			this.syncOn = syncOn;
		}

		public void setWifiRestrictionsOn(boolean wifiRestrictionsOn)
		{
			this.wifiRestrictionsOn = wifiRestrictionsOn;
		}
	}

	/**
	 * A newly constructed ComplianceInfo has all four sections null until init or the setters fill
	 * them.
	 */
	@Expose
    @SerializedName("settings")
	private SettingsInfo settings;

	@Expose
    @SerializedName("applications")
	private ApplicationsInfo applications;

	@Expose
    @SerializedName("content")
	private ContentInfo content;

	@Expose
    @SerializedName("homescreen")
	private HomescreenInfo homescreen;

	public ApplicationsInfo getApplicationsInfo()
	{
		return this.applications;
	}

	public ContentInfo getContentInfo()
	{
		return this.content;
	}

	public HomescreenInfo getHomescreenInfo()
	{
		return this.homescreen;
	}

	public SettingsInfo getSettingsInfo()
	{
		return this.settings;
	}

	/**
	 * Creates the settings, applications and content sections with every flag false; homescreen
	 * stays as it was.
	 */
	public void init()
	{
		// Each section is constructed and then initialized. Since every section's init is empty,
		// the false flags come from the constructors alone.
		this.settings = new SettingsInfo();
		this.settings.init();
		this.applications = new ApplicationsInfo();
		this.applications.init();
		this.content = new ContentInfo();
		this.content.init();
	}

	/**
	 * Stores the given section as is, null included. A null section makes Gson by default leave
	 * that key out of the JSON.
	 */
	public void setApplicationsInfo(ApplicationsInfo applications)
	{
		this.applications = applications;
	}

	public void setContentInfo(ContentInfo content)
	{
		this.content = content;
	}

	public void setHomescreenInfo(HomescreenInfo homescreen)
	{
		this.homescreen = homescreen;
	}

	public void setSettingsInfo(SettingsInfo settings)
	{
		this.settings = settings;
	}
}
