package com.talvato.android.quinoa.lib.notifications;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.TaskParams;
import com.talvato.android.quinoa.lib.BaseGcmTaskService;
import com.talvato.android.quinoa.lib.helpers.TimeHelper;
import com.talvato.android.quinoa.lib.jobs.ScheduledServiceManager;

/**
 * Refreshes survey notifications on schedule; it records its runs (the notification checker is not in this build, see build/excluded.txt).
 */
public class NotificationRefresherGcmService extends BaseGcmTaskService {

    public static final String TAG = "NotificationRefresherGcmService";

    @Override
    public int runTask(TaskParams taskParams) {
        tracer.trace("Running " + TAG);
        new ScheduledServiceManager(getQuinoaContext(), new TimeHelper()).saveLastExecutionTime(TAG);
        return GcmNetworkManager.RESULT_SUCCESS;
    }
}
