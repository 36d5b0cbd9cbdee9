package com.talvato.android.quinoa.lib;

import com.talvato.android.quinoa.lib.jobs.GcmTaskJobService;

public class SdkStartJobService extends GcmTaskJobService {

    @Override
    protected BaseGcmTaskService createTask() {
        return new SdkStartGcmService();
    }
}
