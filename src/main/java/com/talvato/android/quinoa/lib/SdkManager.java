/*
 * Persists the library's lifecycle flags and settings in one multi-process preference store, read
 * by the public entry points and by the start logic. Each getter reads the store again, so a
 * change written through another instance or process is seen on the next call. The
 * foreground-service config comes from stored JSON if any, otherwise from manifest meta-data, and
 * it falls back to a disabled config when neither can be read. The bad-area shutoff pairs a saved
 * stop time with a configurable day count to decide whether the pause has run out.
 */
package com.talvato.android.quinoa.lib;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.talvato.android.quinoa.lib.helpers.TimeHelper;
import com.talvato.android.quinoa.lib.helpers.gson.GlobalGson;
import com.talvato.android.quinoa.lib.visit.foregroundservice.ForegroundServiceConfig;

public class SdkManager {

	private static final Tracer TRACER = new Tracer(SdkManager.class.getSimpleName());

	/**
	 * Public default day count, also used when no shutoff days have been stored.
	 */
	public static final int SHUTOFF_DAYS_DEFAULT_DURATION = 7;

	// 7 days
	static final long BAD_AREA_SHUTOFF_DURATION_MILLIS = TimeConstants.DAY.numMs(SHUTOFF_DAYS_DEFAULT_DURATION);

	/**
	 * Fallback config with both flags false and empty text, returned when neither the manifest
	 * meta-data nor the stored JSON can produce a config.
	 */
	private static final ForegroundServiceConfig DISABLED_FOREGROUND_SERVICE = new ForegroundServiceConfig(false, false, "", "");

	/**
	 * Keys inside the store; renaming one would leave values already saved on devices unread.
	 */
	static final String OPTED_OUT_STOP_KEY = "permanently_stopped";
	static final String DATA_OPTOUT_KEY = "data_optout";
	static final String SDK_STARTED_KEY = "sdk_started";
	static final String SDK_ACTIVE_KEY = "sdk_active";
	static final String DEBUG_MODE_KEY = "debug_mode";
	static final String FOREGROUND_SERVICE_CONFIG_KEY = "foreground_service_config";
	static final String BAD_AREA_SDK_STOP_KEY = "bad_area_sdk_stop";
	static final String SHOW_SURVEY_NOTIFICATIONS = "show_survey_notifications";
	static final String SDK_STORE = "QuinoaSdk";
	static final String SHUTOFF_DAYS_KEY = "shutoff_days";

	private QuinoaContext quinoaContext;
	private SharedPreferences preferences;

	public SdkManager(QuinoaContext quinoaContext) {
		this.quinoaContext = quinoaContext;
		// Every read and write in this class goes to this one store.
		this.preferences = quinoaContext.getMultiProcessSharedPreferences(SDK_STORE);
	}

	public boolean isSdkStarted() {
		return preferences.getBoolean(SDK_STARTED_KEY, false);
	}

	void setSdkStarted(boolean started) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(SDK_STARTED_KEY, started);
		editor.apply();
	}

	public boolean isSdkActive() {
		// Defaults to true, so the library counts as active until false is stored.
		return preferences.getBoolean(SDK_ACTIVE_KEY, true);
	}

	public void setSdkActive(Boolean isActive) {
		SharedPreferences.Editor editor = preferences.edit();
		if (isActive != null) {
			editor.putBoolean(SDK_ACTIVE_KEY, isActive);
		} else {
			// Null removes the key, so later reads fall back to the default of true.
			editor.remove(SDK_ACTIVE_KEY);
		}
		editor.apply();
	}

	boolean isOptedOut() {
		return preferences.getBoolean(OPTED_OUT_STOP_KEY, false);
	}

	void setOptedOut(boolean optedOut) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(OPTED_OUT_STOP_KEY, optedOut);
		editor.apply();
	}

	boolean isOptedOutOfData() {
		return preferences.getBoolean(DATA_OPTOUT_KEY, false);
	}

	public void setIsOptedOutOfData(boolean isOptedOutOfData) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(DATA_OPTOUT_KEY, isOptedOutOfData);
		editor.apply();
	}

	void setShowSurveyNotifications(boolean showSurveyNotifications) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(SHOW_SURVEY_NOTIFICATIONS, showSurveyNotifications);
		editor.apply();
	}

	public boolean canShowSurveyNotifications() {
		// Defaults to true, so survey notifications show until they are turned off.
		return preferences.getBoolean(SHOW_SURVEY_NOTIFICATIONS, true);
	}

	public boolean isInDebugMode() {
		return preferences.getBoolean(DEBUG_MODE_KEY, false);
	}

	void setInDebugMode(boolean isInDebugMode) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(DEBUG_MODE_KEY, isInDebugMode);
		editor.apply();
	}

	void saveForegroundServiceConfig(ForegroundServiceConfig foregroundServiceConfig) {
		SharedPreferences.Editor editor = preferences.edit();
		// Stored as JSON so that getForegroundServiceConfig can parse it back.
		String json = GlobalGson.INSTANCE.toJson(foregroundServiceConfig);
		editor.putString(FOREGROUND_SERVICE_CONFIG_KEY, json);
		editor.apply();
	}

	public ForegroundServiceConfig getForegroundServiceConfig() {
		String foregroundServiceJson = preferences.getString(FOREGROUND_SERVICE_CONFIG_KEY, null);
		// With nothing saved, the config is rebuilt from meta-data on each call and never stored,
		// until saveForegroundServiceConfig writes one.
		if (foregroundServiceJson == null) {
			Bundle meta = quinoaContext.getApplicationMetaData();
			if (meta == null) {
				TRACER.traceError(new RuntimeException("Unable to retrieve application metadata"));
				return DISABLED_FOREGROUND_SERVICE;
			}

			// Missing boolean entries read as false, missing strings as null, and a missing
			// notification id as -1.
			boolean isForegroundServiceEnabled = meta.getBoolean("com.talvato.default_enable_foreground_service");
			String notificationTitle = meta.getString("com.talvato.default_foreground_service_notification_title");
			String notificationMessage = meta.getString("com.talvato.default_foreground_service_notification_message");
			boolean isNotificationClickable = meta.getBoolean("com.talvato.foreground_notification_click_opens_app");
			int thirdPartyNotificationId = meta.getInt("com.talvato.third_party_notification_id", -1);
			return new ForegroundServiceConfig(isForegroundServiceEnabled, isNotificationClickable,
					notificationTitle, notificationMessage, thirdPartyNotificationId);
		}

		try {
			// Malformed stored JSON is traced and gives the disabled config instead of throwing.
			return GlobalGson.INSTANCE.fromJson(foregroundServiceJson, ForegroundServiceConfig.class);
		} catch (Exception e) {
			TRACER.traceError(e);
			return DISABLED_FOREGROUND_SERVICE;
		}
	}

	// region Bad Area Shutoff

	public void saveBadAreaSdkStopTime(TimeHelper timeHelper) {
		// The saved start of the shutoff; later calls overwrite it.
		long nowMillis = timeHelper.getCurrentTimeInMills();

		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong(BAD_AREA_SDK_STOP_KEY, nowMillis);
		editor.apply();
	}

	public boolean haveShutoffDaysPassedSinceStoppingSdkDueToBadArea(TimeHelper timeHelper) {
		long nowMillis = timeHelper.getCurrentTimeInMills();
		long shutoffPeriodMillis = BAD_AREA_SHUTOFF_DURATION_MILLIS;
		// A stored value other than the default replaces the precomputed period.
		int shutoffDays = preferences.getInt(SHUTOFF_DAYS_KEY, SHUTOFF_DAYS_DEFAULT_DURATION);
		if (shutoffDays != SHUTOFF_DAYS_DEFAULT_DURATION) {
			shutoffPeriodMillis = TimeConstants.DAY.numMs(shutoffDays);
		}

		// If last stop time is undefined then the SDK needs to be started
		long sdkStopTime = preferences.getLong(BAD_AREA_SDK_STOP_KEY, nowMillis - shutoffPeriodMillis);
		// With no stop saved, the default stop time sits exactly one period back, so the
		// difference equals the period and the result is true. With 7 days, a stop saved 6 days
		// ago gives false and one saved 8 days ago gives true.
		return nowMillis - sdkStopTime >= shutoffPeriodMillis;
	}

	public void setShutoffDays(int shutoffDays) {
		SharedPreferences.Editor editor = preferences.edit();
		// The value is stored unchecked; 0 or a negative count makes any stop time in the past
		// count as expired.
		editor.putInt(SHUTOFF_DAYS_KEY, shutoffDays);
		editor.apply();
	}

	// endregion
}
