package com.talvato.android.quinoa.lib.events.uploader;

import com.talvato.android.quinoa.lib.BaseGcmTaskService;
import com.talvato.android.quinoa.lib.jobs.GcmTaskJobService;

public class EventUploadingJobService extends GcmTaskJobService {

    @Override
    protected BaseGcmTaskService createTask() {
        return new EventUploadingGcmService();
    }
}
