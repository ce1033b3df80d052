/*
 * Carries a script deserialized from JSON: an experience switch, a power-off order or new
 * bootstrap version info. execute works out which experience this device switches to, and the
 * power-off queries read powerOffCmd. The reset methods clear parts that have already been acted
 * on and return null once nothing is left to do.
 */
package com.samsung.sta.mi.model;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.samsung.rccp.RespVersionInfo;
import com.samsung.sta.mi.utils.DeviceUtils;
import com.samsung.sta.mi.utils.Log;

/**
 * This is sent as script from RCS to devices
 */
public class RCSScript
{
	protected static final String	CMD_AUTO_SWITCH_EXPERIENCE	= "cmdSwitchExperience";
	protected static final String	CMD_POWEROFF_DEVICE			= "cmdPowerOff";
	protected static final String	CMD_UPDATE_BOOTSTRAP		= "cmdUpdateBootstrap";
	protected static final int		CMD_POWEROFF_ONCE			= 0x0001;
	protected static final int		CMD_POWEROFF_ALWAYS			= 0x270F;

	@Expose
	@SerializedName("command")
	protected String            command = "";    // Script command to be executed

	@Expose
	@SerializedName("expId")
	protected String            expId;            // Used with CMD_AUTO_SWITCH_EXPERIENCE

	@Expose
	@SerializedName("powerOffCmd") // Used with CMD_POWEROFF_DEVICE
	protected int powerOffCmd;

	@Expose
	@SerializedName("bootstrapInfo")
	protected RespVersionInfo bootstrapInfo;

	@Expose
	@SerializedName("switchList") // Used with CMD_AUTO_SWITCH_EXPERIENCE
	protected SwitchExperience [] switchList;

	protected boolean powerOff;
	private static final String   LOG_TAG = RCSScript.class.getSimpleName();


	/**
	 * Returns null once there is no experience id, no power-off code and no bootstrap info.
	 * command is not checked, so the caller gets null for a script with nothing left in it.
	 */
	private RCSScript validatedScript()
	{
		if( expId == null && powerOffCmd == 0 && bootstrapInfo == null )
		{
			return null;
		}
		return this;
	}

	public void execute( Context ctx )
	{
		// The first entry whose ids list holds this device id sets expId. With devId "A" and
		// entries {ids ["B"], expId "e1"} and {ids ["A"], expId "e2"}, expId becomes "e2". With no
		// match, expId keeps its deserialized value.
		if( CMD_AUTO_SWITCH_EXPERIENCE.equals(command) )
		{
			String devId = DeviceUtils.getDeviceID(ctx);

			if( switchList != null )
			{
				boolean ok = false;
				for( SwitchExperience ssw : switchList )
				{
					if( ssw.expId != null && ssw.ids != null )
					{
						for( String id : ssw.ids )
						{
							if( devId.equals(id) )
							{
								ok = true;
								break;
							}
						}

						if( ok )
						{
							expId = ssw.expId;
							break;
						}
					}
				}

				switchList = null; // The switch list is consumed once evaluated
			}
		}
	}

	public String getExperienceIdToSwitch()
	{
		return expId;
	}

	public RespVersionInfo getVersionInfo()
	{
		return bootstrapInfo;
	}

	public boolean powerOffAlways()
	{
		return (powerOffCmd == CMD_POWEROFF_ALWAYS);
	}

	public boolean powerOffDevice()
	{
		return (powerOffCmd == CMD_POWEROFF_ONCE || powerOffCmd == CMD_POWEROFF_ALWAYS);
	}


	public RCSScript resetPowerOff()
	{
		// Only the once code is cleared; the always code is kept, so powerOffDevice stays true on
		// later checks.
		if( powerOffCmd == CMD_POWEROFF_ONCE )
		{
			powerOffCmd = 0;
			if( CMD_POWEROFF_DEVICE.equals(command) )
			{
				command = "";
			}
			Log.d(LOG_TAG, "resetPowerOff");
		}

		return validatedScript();
	}

	public RCSScript resetVersionInfo()
	{
		bootstrapInfo = null;
		return validatedScript();
	}
}
