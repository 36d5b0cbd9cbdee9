package com.talvato.android.quinoa.lib.errors.upload;

import com.talvato.android.quinoa.lib.BaseGcmTaskService;
import com.talvato.android.quinoa.lib.jobs.GcmTaskJobService;

public class ErrorUploadingJobService extends GcmTaskJobService {

    @Override
    protected BaseGcmTaskService createTask() {
        return new ErrorUploadingGcmService();
    }
}
