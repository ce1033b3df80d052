/*
 * Shared analytics constants: default timeout values (input and screen 60, proximity 30) and
 * reason strings, each equal to its constant name in lowercase without the REASON_ prefix.
 */
package com.samsung.sta.mi.model;

public class AnalyticsConstants
{
	public final static int DEFAULT_INPUT_TIMEOUT_VALUE       = 60;
	public final static int DEFAULT_PROXIMITY_TIMEOUT_VALUE   = 30;
	public final static int DEFAULT_SCREEN_TIMEOUT_VALUE      = 60;

	public final static String REASON_ACTIVITY_CHANGED = "activity_changed";
	public final static String REASON_INPUT_EVENT = "input_event";
	public final static String REASON_INPUT_TIMEOUT = "input_timeout";
	public final static String REASON_SENSOR_EVENT = "sensor_event";
	public final static String REASON_VR_CONNECTED = "vr_connected";
	public final static String REASON_VR_PROXIMITY_OFF = "vr_proximity_off";
	public final static String REASON_VR_PROXIMITY_ON = "vr_proximity_on";
}
