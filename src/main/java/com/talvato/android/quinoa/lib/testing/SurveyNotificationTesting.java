package com.talvato.android.quinoa.lib.testing;

import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.jobs.PeriodicServiceSchedulerBuilder;
import com.talvato.android.quinoa.lib.testing.constraints.TestingConstraint;

/**
 * The survey testing feature: once its constraints hold, downloads the testing config, whose survey
 * notification is then checked for at once.
 */
public class SurveyNotificationTesting {

    private final QuinoaContext quinoaContext;
    private final TestingConstraint[] constraints;

    public SurveyNotificationTesting(QuinoaContext quinoaContext, TestingConstraint... constraints) {
        this.quinoaContext = quinoaContext;
        this.constraints = constraints;
    }

    public void start() {
        try {
            TestingConstraints.check(constraints);
        } catch (IllegalStateException e) {
            new DataCollectionVerification(quinoaContext).showNotification(e.getMessage(), false);
            return;
        }
        PeriodicServiceSchedulerBuilder.build(quinoaContext).triggerInstantConfigDownloading(TestingFeatureType.SURVEY);
    }

    public void scheduleNewNotificationCheckerAlarm() {
        PeriodicServiceSchedulerBuilder.build(quinoaContext).triggerInstantNotificationAvailabilityChecking(true);
    }

    public void showConfigDownloadFailedNotification() {
        new DataCollectionVerification(quinoaContext).showNotification("Failed to download config", false);
    }
}
