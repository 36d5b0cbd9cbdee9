package com.talvato.android.quinoa.lib.notifications;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.TaskParams;
import com.talvato.android.quinoa.lib.BaseGcmTaskService;
import com.talvato.android.quinoa.lib.helpers.TimeHelper;
import com.talvato.android.quinoa.lib.jobs.ScheduledServiceManager;

/**
 * Checks on schedule for a survey notification to show; it records its runs (the notification checker is not in this build, see build/excluded.txt).
 */
public class NotificationAvailabilityCheckerGcmService extends BaseGcmTaskService {

    public static final String TAG = "NotificationAvailabilityCheckerGcmService";

    @Override
    public int runTask(TaskParams taskParams) {
        tracer.trace("Running " + TAG);
        new ScheduledServiceManager(getQuinoaContext(), new TimeHelper()).saveLastExecutionTime(TAG);
        return GcmNetworkManager.RESULT_SUCCESS;
    }
}
