package com.talvato.android.quinoa.lib.heartbeat;

import com.talvato.android.quinoa.lib.BaseGcmTaskService;
import com.talvato.android.quinoa.lib.jobs.GcmTaskJobService;

public class HeartbeatJobService extends GcmTaskJobService {

    @Override
    protected BaseGcmTaskService createTask() {
        return new HeartbeatGcmService();
    }
}
