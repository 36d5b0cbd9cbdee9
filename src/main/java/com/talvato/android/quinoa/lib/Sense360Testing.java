/*
 * Static entry points for on-device integration testing. Each one wraps the caller's context in a
 * QuinoaContext, makes sure the testing notification channel exists, builds an array of
 * TestingConstraint checks and hands it to a testing or verification object whose start method
 * runs the test. The survey and personalized-places tests share one constraint list, while
 * data-collection verification builds its own and turns failures into dialogs on the given
 * activity.
 */
package com.talvato.android.quinoa.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.common.GoogleApiAvailability;
import com.talvato.android.quinoa.lib.notifications.NotificationChannelCreator;
import com.talvato.android.quinoa.lib.testing.DataCollectionVerification;
import com.talvato.android.quinoa.lib.testing.GooglePlayServicesNotAvailableException;
import com.talvato.android.quinoa.lib.testing.PersonalizedPlacesIdentificationVerification;
import com.talvato.android.quinoa.lib.testing.SurveyNotificationTesting;
import com.talvato.android.quinoa.lib.testing.constraints.ConnectedToInternet;
import com.talvato.android.quinoa.lib.testing.constraints.ConnectedToWifiAp;
import com.talvato.android.quinoa.lib.testing.constraints.HasProperLibraries;
import com.talvato.android.quinoa.lib.testing.constraints.HasUserId;
import com.talvato.android.quinoa.lib.testing.constraints.LocationServicesEnabled;
import com.talvato.android.quinoa.lib.testing.constraints.MultiProcessProviderRegistered;
import com.talvato.android.quinoa.lib.testing.constraints.SdkStarted;
import com.talvato.android.quinoa.lib.testing.constraints.TestingConstraint;
import com.talvato.android.quinoa.lib.testing.constraints.ValidSdkStartResultCode;
import com.talvato.android.quinoa.lib.users.UserDataManager;

public final class Sense360Testing {

    public static final String EXTRA_TESTING_FEATURE = "extra_testing_feature";

    private static final String TAG = "Sense360Testing";

    /**
     * Request code handed to the Play services error dialog; the host activity gets the resolution
     * result under this code.
     */
    private static final int GPS_ERROR_REQUEST_CODE = 999;

    /**
     * Channel used by the testing notifications; createTestingNotificationChannel creates it with
     * high importance.
     */
    public static final String TESTING_NOTIFY_CHANNEL_ID = "com.talvato.android.quinoa.testing";
    public static final String TESTING_NOTIFY_CHANNEL_NAME = "Testing";

    /**
     * Private constructor: the class holds only static members and is never instantiated.
     */
    private Sense360Testing() {

    }

    public static void triggerSurveyNotification(Context context) {
        QuinoaContext quinoaContext = new QuinoaContext(context);
        createTestingNotificationChannel(quinoaContext);

        // A new set of constraint objects is built on every call, so nothing is shared between
        // test runs.
        TestingConstraint[] preSurveyTestingConstraints = getTestingConstraints(quinoaContext);
        SurveyNotificationTesting surveyNotificationTesting = new SurveyNotificationTesting(quinoaContext, preSurveyTestingConstraints);
        surveyNotificationTesting.start();
    }

    /**
     * Used to validate data collection. To be called when your application is in the foreground.
     * @param activity to attach to
     * @param sdkStartResultCode you use to validate whether SDK started successfully
     */
    public static void verifyDataCollection(Activity activity, int sdkStartResultCode) {
        // The application context backs the QuinoaContext; the activity itself is used only for
        // the error dialogs.
        QuinoaContext quinoaContext = new QuinoaContext(activity.getApplicationContext());
        createTestingNotificationChannel(quinoaContext);

        DataCollectionVerification dataCollectionVerification;
        try {
            // Turns tracing on process-wide before the checks run; nothing here turns it back off.
            Tracer.setEnabled(true);
            // One DeviceServices instance is shared by the location and Wi-Fi constraints.
            DeviceServices deviceServices = new DeviceServices(quinoaContext);
            // Unlike the shared list, this set also checks the start result code, location
            // services and the Wi-Fi access point, and does not check for a user id.
            dataCollectionVerification = new DataCollectionVerification(
                    quinoaContext,
                    new HasProperLibraries(new LibraryChecker()),
                    new MultiProcessProviderRegistered(quinoaContext.getContext()),
                    new ValidSdkStartResultCode(sdkStartResultCode),
                    new SdkStarted(new SdkManager(quinoaContext)),
                    new LocationServicesEnabled(deviceServices),
                    new ConnectedToWifiAp(deviceServices),
                    new ConnectedToInternet(quinoaContext)
            );
            dataCollectionVerification.start();
        } catch (GooglePlayServicesNotAvailableException e) {
            Log.e(TAG, "Verify data collection", e);
            showGooglePlayServicesErrorDialog(activity);
        } catch (IllegalStateException e) {
            Log.e(TAG, "Verify data collection", e);
            showDialog(activity, e.getMessage());
        }
    }

    /**
     * The coordinates are passed through unchanged; no range checks are made here.
     */
    public static void verifyPersonalizedPlacesIdentification(Context context, double homeLatitude, double homeLongitude, double workLatitude, double workLongitude) {
        QuinoaContext quinoaContext = new QuinoaContext(context);
        createTestingNotificationChannel(quinoaContext);

        TestingConstraint[] preSurveyTestingConstraints = getTestingConstraints(quinoaContext);
        new PersonalizedPlacesIdentificationVerification(quinoaContext, homeLatitude, homeLongitude, workLatitude, workLongitude,
                preSurveyTestingConstraints).start();
    }

    /**
     * Shared by the survey and personalized-places tests; it includes HasUserId, which
     * data-collection verification does not check.
     */
    private static TestingConstraint[] getTestingConstraints(QuinoaContext quinoaContext) {
        return new TestingConstraint[]{
                new HasProperLibraries(new LibraryChecker()),
                new MultiProcessProviderRegistered(quinoaContext.getContext()),
                new HasUserId(new UserDataManager(quinoaContext)),
                new SdkStarted(new SdkManager(quinoaContext)),
                new ConnectedToInternet(quinoaContext)
        };
    }

    private static void showGooglePlayServicesErrorDialog(Activity activity) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        // The status code comes from a fresh availability check, so the dialog matches the
        // device's current Play services state.
        Dialog errorDialog = googleApiAvailability.getErrorDialog(
                activity,
                googleApiAvailability.isGooglePlayServicesAvailable(activity.getApplicationContext()),
                GPS_ERROR_REQUEST_CODE);
        errorDialog.show();
    }

    /**
     * Dialog titled Error; the OK button has no listener, so pressing it only dismisses the
     * dialog.
     */
    private static void showDialog(Context context, String dialogText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Error");
        builder.setMessage(dialogText);
        builder.setPositiveButton("OK", null);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * The creator is always built, but a channel is only created on Android O and later, where
     * notification channels exist.
     */
    private static void createTestingNotificationChannel(QuinoaContext quinoaContext) {
        NotificationChannelCreator notificationChannelCreator = new NotificationChannelCreator(quinoaContext.getNotificationManager());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationChannelCreator.createChannelIfNotCreatedAndOnAtLeastOreo(TESTING_NOTIFY_CHANNEL_ID, TESTING_NOTIFY_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
        }
    }
}
