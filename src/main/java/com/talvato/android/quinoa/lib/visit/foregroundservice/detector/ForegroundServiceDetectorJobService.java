package com.talvato.android.quinoa.lib.visit.foregroundservice.detector;

import com.talvato.android.quinoa.lib.BaseGcmTaskService;
import com.talvato.android.quinoa.lib.jobs.GcmTaskJobService;

public class ForegroundServiceDetectorJobService extends GcmTaskJobService {

    @Override
    protected BaseGcmTaskService createTask() {
        return new ForegroundServiceDetectorGcmService();
    }
}
