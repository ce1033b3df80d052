package com.samsung.sta.retailagent.lite;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.samsung.sta.retailagent.lite";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "oem";
  public static final int VERSION_CODE = 20171008;
  public static final String VERSION_NAME = "7.10.20171008";
  public static final boolean DEMOMODE = false;
  public static final String LOG_TAG_PREFIX = "SEA.RMP.";
  public static final boolean demoResetEnabled = true;
  public static final boolean nightModeEnabled = true;
  public static final String CMS_SERVER_URL = "https://cms.host.example:8443";
  public static final boolean useDPM = false;
  public static final boolean syncEnabled = true;
  public static final String DEVICE_TYPE = "mobile";
}
