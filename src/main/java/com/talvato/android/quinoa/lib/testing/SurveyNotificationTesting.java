package com.talvato.android.quinoa.lib.testing;

import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.jobs.PeriodicServiceSchedulerBuilder;

/** The survey testing feature: checks for the test survey at once, or reports a failed config call. */
public class SurveyNotificationTesting {

    private final QuinoaContext quinoaContext;

    public SurveyNotificationTesting(QuinoaContext quinoaContext) {
        this.quinoaContext = quinoaContext;
    }

    public void scheduleNewNotificationCheckerAlarm() {
        PeriodicServiceSchedulerBuilder.build(quinoaContext).triggerInstantNotificationAvailabilityChecking(true);
    }

    public void showConfigDownloadFailedNotification() {
        new DataCollectionVerification(quinoaContext).showNotification("Failed to download config", false);
    }
}
