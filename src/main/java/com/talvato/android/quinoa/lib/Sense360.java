package com.talvato.android.quinoa.lib;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.talvato.android.quinoa.lib.notifications.NotificationPrefsManager;
import com.talvato.android.quinoa.lib.notifications.NotificationPrefsValidator;
import com.talvato.android.quinoa.lib.notifications.ThirdPartyClickNotificationReceiver;
import com.talvato.android.quinoa.lib.notifications.external.InvalidNotificationDataException;
import com.talvato.android.quinoa.lib.notifications.external.InvalidNotificationPrefsException;
import com.talvato.android.quinoa.lib.notifications.external.NotificationClickData;
import com.talvato.android.quinoa.lib.notifications.external.NotificationPrefs;
import com.talvato.android.quinoa.lib.users.UserDataManager;
import com.talvato.android.quinoa.lib.users.external.InvalidThirdPartyUserIdException;
import com.talvato.android.quinoa.lib.visit.foregroundservice.ForegroundServiceConfig;
import com.talvato.android.quinoa.lib.visitannotator.demographic.external.DemographicData;

/**
 * Main interface for the Sense360 SDK.
 * <p/>
 * Call {@link #start(Context, boolean)} to start the SDK.
 */

public final class Sense360 {

	private static final Tracer TRACER = new Tracer(Sense360.class.getSimpleName());

	/** Private constructor to prevent instantiation. */
	private Sense360() {
	}

	/**
	 * Call this method to start the SDK.
	 * @param context the context of the app
	 * @param debugMode whether the SDK runs in debug mode
	 * @return the result of the start process. See {@link SdkStartResultCodes}
	 */
	public static int start(Context context, boolean debugMode) {
		return Sense360Internal.start(context, debugMode);
	}

	/**
	 * Call this method to opt-back into Sense360's data collection. Optional step.
	 * @param context Provide the content or application's context
	 */
	public static int userOptIn(Context context) {
		try {
			QuinoaContext quinoaContext = new QuinoaContext(context);
			SdkManager sdkManager = new SdkManager(quinoaContext);
			// The opt-out flag is cleared before start runs. Start then reuses the stored debug
			// mode, which is false if it was never saved.
			sdkManager.setOptedOut(false);
			return start(context, sdkManager.isInDebugMode());

		} catch (Exception e) {
			TRACER.traceWarning("userOptIn", e);
			// 1 is RESULT_UNKNOWN_FAILURE.
			return 1;
		}
	}

	/**
	 * Call this method to opt-out of Sense360's data collection. Optional step.
	 * To opt-back in call {@link #userOptIn(Context)}.
	 * @param context Provide the content or application's context
	 */
	public static void userOptOut(Context context) {
		try {
			QuinoaContext quinoaContext = new QuinoaContext(context);
			SdkManager sdkManager = new SdkManager(quinoaContext);
			// The flag is persisted before stopping, so the opt-out holds even if stop throws.
			sdkManager.setOptedOut(true);
			Sense360Internal.stop(context);
		} catch (Exception e) {
			TRACER.traceWarning("userOptOut", e);
		}
	}

	/**
	 * Call this method to find out if the user is opted out of the SDK
	 * @param context Provide the content or application's context
	 * @return true if user is opted out, false if not
	 */
	public static boolean isUserOptedOut(Context context) {
		try {
			QuinoaContext quinoaContext = new QuinoaContext(context);
			SdkManager sdkManager = new SdkManager(quinoaContext);
			return sdkManager.isOptedOut();
		} catch (Exception e) {
			TRACER.traceWarning("isUserOptedOut", e);
			// On failure this reports not opted out.
			return false;
		}
	}

	/**
	 * Call this method to enable survey notifications
	 * @param context Provide the content or application's context
	 */
	public static void enableSurveyNotifications(Context context) {
		toggleSurveyNotificationsState(context, true);
	}

	/**
	 * Call this method to disable survey notifications
	 * @param context Provide the content or application's context
	 */
	public static void disableSurveyNotifications(Context context) {
		toggleSurveyNotificationsState(context, false);
	}

	private static void toggleSurveyNotificationsState(Context context, boolean enabled) {
		try {
			QuinoaContext quinoaContext = new QuinoaContext(context);
			SdkManager sdkManager = new SdkManager(quinoaContext);
			sdkManager.setShowSurveyNotifications(enabled);
		} catch (Exception e) {
			TRACER.traceWarning("toggleSurveyNotificationsState", e);
		}
	}

	/**
	 * Call this method to set the user's notification preferences based on the {@link NotificationPrefs} data model.
	 * @param context Provide the content or application's context
	 * @param notificationPrefs the {@link NotificationPrefs} to save
	 * @throws InvalidNotificationPrefsException if some values are invalid
	 */
	public static void setNotificationPreferences(Context context, NotificationPrefs notificationPrefs) throws InvalidNotificationPrefsException {
		QuinoaContext quinoaContext;
		NotificationManager notificationManager;

		// Failures outside validation are traced instead of thrown
		try {
			quinoaContext = new QuinoaContext(context);
			notificationManager = (NotificationManager) quinoaContext.getSystemService(Context.NOTIFICATION_SERVICE);
		} catch (Exception e) {
			TRACER.traceError(e);
			// If the context cannot be wrapped, the method returns silently and validation never
			// runs.
			return;
		}

		// Validation sits outside any try block, so InvalidNotificationPrefsException and any
		// other exception it throws reach the caller.
		NotificationPrefsValidator validator = new NotificationPrefsValidator(notificationManager);
		validator.validate(notificationPrefs);

		try {
			NotificationPrefsManager manager = new NotificationPrefsManager(quinoaContext);
			manager.saveNotificationPrefs(notificationPrefs);
		} catch (Exception e) {
			TRACER.traceError(e);
		}
	}

	/**
	 * Call this method to find out if the user has survey notifications enabled
	 * @param context Provide the content or application's context
	 * @return true if survey notifications are enabled, false if not
	 */
	public static boolean isSurveyNotificationsEnabled(Context context) {
		try {
			QuinoaContext quinoaContext = new QuinoaContext(context);
			SdkManager sdkManager = new SdkManager(quinoaContext);
			return sdkManager.canShowSurveyNotifications();
		} catch (Exception e) {
			TRACER.traceWarning("isSurveyNotificationsEnabled", e);
			return false;
		}
	}

	/**
	 * Call this method to enable demographic data being used in surveys
	 * @param context Provide the content or application's context
	 * @param demographicData a {@link DemographicData} object with the data
	 */
	public static void passDemographicData(@NonNull Context context, @NonNull DemographicData demographicData) {
		try {
			QuinoaContext quinoaContext = new QuinoaContext(context);
			UserDataManager userDataManager = new UserDataManager(quinoaContext);
			userDataManager.saveDemographicData(demographicData);
		} catch (Exception e) {
			TRACER.traceWarning("passDemographicData", e);
		}
	}

	/**
	 * Call this method to pass the application's own user id.
	 * @param context Provide the content or application's context
	 * @param userId third party user id value
	 * @throws InvalidThirdPartyUserIdException if the id is invalid
	 */
	public static void passThirdPartyUserId(Context context, String userId) throws InvalidThirdPartyUserIdException {
		try {
			QuinoaContext quinoaContext = new QuinoaContext(context);
			UserDataManager userDataManager = new UserDataManager(quinoaContext);
			userDataManager.saveThirdPartyUserId(userId);
		} catch (InvalidThirdPartyUserIdException e) {
			// Rethrown so callers see an invalid id. Any other failure is only traced.
			throw e;
		} catch (Exception e) {
			TRACER.traceWarning("passThirdPartyUserId", e);
		}
	}

	/**
	 * Call this method when a notification is clicked with the notification
	 * @param context Provide the content or application's context
	 */
	public static void notificationClicked(Context context, NotificationClickData clickData) throws InvalidNotificationDataException {
		// These checks sit before the try block so their exceptions reach the caller. An empty id
		// is rejected just like a null one.
		if (clickData == null) {
			throw new InvalidNotificationDataException("Notification click data is null.");
		} else if (TextUtils.isEmpty(clickData.getNotificationId())) {
			throw new InvalidNotificationDataException("Notification id missing from notification click data.");
		}

		try {
			QuinoaContext quinoaContext = new QuinoaContext(context);
			// An explicit intent targets the receiver class inside this app.
			Intent intent = quinoaContext.createIntent(ThirdPartyClickNotificationReceiver.class);
			intent.putExtra("extra_notification_id", clickData.getNotificationId());
			quinoaContext.sendBroadcast(intent);
		} catch (Exception e) {
			TRACER.traceWarning("notificationClicked", e);
		}
	}

	public static void updateForegroundService(Context context, @NonNull ForegroundServiceConfig foregroundServiceDetails) {
		try {
			QuinoaContext quinoaContext = new QuinoaContext(context);
			SdkManager sdkManager = new SdkManager(quinoaContext);
			// The saved config overrides the manifest defaults from now on, because
			// getForegroundServiceConfig reads it first.
			sdkManager.saveForegroundServiceConfig(foregroundServiceDetails);
		} catch (Exception e) {
			TRACER.traceError(e);
		}
	}

	@Nullable
	public static ForegroundServiceConfig getForegroundServiceDetails(Context context) {
		try {
			QuinoaContext quinoaContext = new QuinoaContext(context);
			SdkManager sdkManager = new SdkManager(quinoaContext);
			return sdkManager.getForegroundServiceConfig();
		} catch (Exception e) {
			TRACER.traceError(e);
			// Null is returned only when reading fails here. Otherwise SdkManager supplies a
			// config or the disabled fallback.
			return null;
		}
	}
}
