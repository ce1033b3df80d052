/*
 * Shared numeric constants: the app widget host id, an invalid widget id marker of -1, launcher
 * item type codes, and the desktop and fixed container ids.
 */
package com.samsung.sta.mi.rm.launcher.model;

/**
 * Common constants shared across application
 */
public class Constants {

	public static final int APPWIDGET_HOST_ID = 1024;
	public static final int INVALID_WIDGET_ID = -1;
	public static   int ITEM_TYPE_APPLICATION = 1;
	public static   int ITEM_TYPE_SHORTCUT = 2;
	public static   int ITEM_TYPE_FOLDER = 3;
	public static   int ITEM_TYPE_LIVE_FOLDER = 3;
	public static   int ITEM_TYPE_APPWIDGET = 7;
	public static   int CONTAINER_DESKTOP = 0;
	public static final int FIXED_CONTAINER = -101;
	
	
}
