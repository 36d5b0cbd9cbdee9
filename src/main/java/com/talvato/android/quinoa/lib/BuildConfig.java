package com.talvato.android.quinoa.lib;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.talvato.android.quinoa.lib";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 410;
  public static final String VERSION_NAME = "4.1.0";
  public static final String HONEYBADGER_KEY = "HONEYBADGER_API_KEY_PLACEHOLDER";
  public static final int MIN_SUPPORTED_ANDROID_VERSION = 16;
  public static final long DEFAULT_FOREGROUND_SERVICE_RUNTIME_THRESHOLD_SECS = 10800L;
  public static final long FOREGROUND_SERVICE_CHECKER_INTERVAL_SECS = 3600L;
  public static final long DEVICE_CHARGING_CHECKER_INTERVAL_SECS = 3600L;
  public static final long DEFAULT_PERSONALIZED_PLACES_IDENTIFY_INTERVAL_SECS = 86400L;
  public static final long DEFAULT_HEARTBEAT_INTERVAL_SECS = 3600L;
  public static final long DEFAULT_EVENT_UPLOAD_INTERVAL_SECS = 28800L;
  public static final long DEFAULT_CONFIG_UPDATE_INTERVAL_SECS = 43200L;
  public static final long DEFAULT_ERROR_UPLOAD_INTERVAL_SECS = 86400L;
  public static final long DEFAULT_NOTIFICATION_AVAILABILITY_INTERVAL_SECS = 900L;
  public static final long DEFAULT_NOTIFICATION_EVENTS_UPLOAD_INTERVAL_SECS = 172800L;
  public static final long DEFAULT_USER_ID_GUARD_INTERVAL_SECS = 43200L;
  public static final long DEFAULT_VISIT_ANNOTATION_INTERVAL_SECS = 28800L;
  public static final int GCM_TASK_FIRST_FIRE_MIN_SECS = 5;
}
