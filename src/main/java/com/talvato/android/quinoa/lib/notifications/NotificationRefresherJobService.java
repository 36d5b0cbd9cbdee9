package com.talvato.android.quinoa.lib.notifications;

import com.talvato.android.quinoa.lib.BaseGcmTaskService;
import com.talvato.android.quinoa.lib.jobs.GcmTaskJobService;

public class NotificationRefresherJobService extends GcmTaskJobService {

    @Override
    protected BaseGcmTaskService createTask() {
        return new NotificationRefresherGcmService();
    }
}
