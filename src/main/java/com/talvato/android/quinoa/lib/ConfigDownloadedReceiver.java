/*
 * Reacts to a broadcast reporting that a config download finished. It refreshes the cached config
 * from ConfigProvider on every broadcast, then, only when the intent names a testing feature,
 * either continues that test on success or shows a failure notice.
 */
package com.talvato.android.quinoa.lib;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import com.talvato.android.quinoa.lib.configuration.ConfigProvider;
import com.talvato.android.quinoa.lib.testing.DataCollectionVerification;
import com.talvato.android.quinoa.lib.testing.SurveyNotificationTesting;
import com.talvato.android.quinoa.lib.testing.TestingFeatureType;

/**
 * Receives broadcasts when the config has been downloaded (or attempted to be downloaded)
 */
public class ConfigDownloadedReceiver extends BaseReceiver {

    /**
     * A missing extra reads as false, i.e. as a failed download.
     */
    public static final String EXTRA_SUCCESS = "extra_success";

    private static final String TAG = "ConfigDownloadedReceiver";

    public ConfigDownloadedReceiver() {
        super(TAG);
    }

    @Override
    public void receive(Context context, @NonNull Intent intent) {
        QuinoaContext quinoaContext = new QuinoaContext(context);
        boolean isSuccess = intent.getBooleanExtra(EXTRA_SUCCESS, false);
        // Refreshes on failure too, so the stored config is reloaded either way.
        ConfigProvider.INSTANCE.refreshConfig();
        tracer.trace("Config downloading completed with success: " + isSuccess);
        if (intent.hasExtra("extra_testing_feature")) {
            // Only SURVEY and DATA_COLLECTION have handling below; other values fall to the
            // default branch.
            TestingFeatureType type = (TestingFeatureType) intent.getSerializableExtra("extra_testing_feature");
            postConfigDownloadAction(quinoaContext, type, isSuccess);
        }
    }

    private void postConfigDownloadAction(QuinoaContext quinoaContext, TestingFeatureType featureType, boolean isSuccess) {
        switch (featureType) {
            case SURVEY:
                SurveyNotificationTesting surveyNotificationTesting = getSurveyNotificationTesting(quinoaContext);
                // Success schedules the next notification check; failure only notifies, so no
                // alarm is scheduled.
                if (isSuccess) {
                    surveyNotificationTesting.scheduleNewNotificationCheckerAlarm();
                } else {
                    surveyNotificationTesting.showConfigDownloadFailedNotification();
                }
                break;
            case DATA_COLLECTION:
                DataCollectionVerification dataCollectionVerification = getDataCollectionVerification(quinoaContext);
                if (isSuccess) {
                    // Success starts location pulling for the collection check; failure shows a
                    // notification saying the config download failed.
                    dataCollectionVerification.triggerLocationPulling();
                } else {
                    dataCollectionVerification.showNotification("Failed to download config", false);
                }
                break;
            default:
                // Only a warning is traced; no notification is shown.
                tracer.traceWarning("Undefined testing feature: " + featureType);
        }
    }

    /**
     * Both factory methods create a new helper per broadcast so tests can substitute them.
     */
    @VisibleForTesting
    SurveyNotificationTesting getSurveyNotificationTesting(QuinoaContext quinoaContext) {
        return new SurveyNotificationTesting(quinoaContext);
    }

    @VisibleForTesting
    DataCollectionVerification getDataCollectionVerification(QuinoaContext quinoaContext) {
        return new DataCollectionVerification(quinoaContext);
    }
}
