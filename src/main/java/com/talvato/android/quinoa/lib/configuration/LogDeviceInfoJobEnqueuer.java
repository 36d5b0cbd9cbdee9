package com.talvato.android.quinoa.lib.configuration;

import android.os.Bundle;

import com.talvato.android.quinoa.lib.TimeConstants;
import com.talvato.android.quinoa.lib.jobs.EventTriggerByIntervalController;
import com.talvato.android.quinoa.lib.jobs.SenseJobScheduler;

/**
 * Enqueues the one-off "log device info and check SDK state" config call, at most once a day; the
 * config task marks it triggered when it succeeds.
 */
public class LogDeviceInfoJobEnqueuer {

    static final long LOG_DEVICE_INFO_INTERVAL_MS = TimeConstants.DAY.numMs(1);

    private final SenseJobScheduler senseJobScheduler;
    private final EventTriggerByIntervalController eventTriggerByIntervalController;

    public LogDeviceInfoJobEnqueuer(SenseJobScheduler senseJobScheduler,
                                    EventTriggerByIntervalController eventTriggerByIntervalController) {
        this.senseJobScheduler = senseJobScheduler;
        this.eventTriggerByIntervalController = eventTriggerByIntervalController;
    }

    public void enqueueJob() {
        if (eventTriggerByIntervalController.canTrigger(ConfigDownloadService.LOG_DEVICE_INFO_AND_CHECK_SDK_STATE_TAG,
                LOG_DEVICE_INFO_INTERVAL_MS)) {
            senseJobScheduler.triggerInstantly(ConfigDownloadJobService.class, ConfigDownloadGcmService.class,
                    ConfigDownloadService.LOG_DEVICE_INFO_AND_CHECK_SDK_STATE_TAG, new Bundle(), true, false);
        }
    }
}
