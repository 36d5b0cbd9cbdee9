package com.talvato.android.quinoa.lib.configuration;

import com.talvato.android.quinoa.lib.BaseGcmTaskService;
import com.talvato.android.quinoa.lib.jobs.GcmTaskJobService;

public class ConfigDownloadJobService extends GcmTaskJobService {

    @Override
    protected BaseGcmTaskService createTask() {
        return new ConfigDownloadGcmService();
    }
}
