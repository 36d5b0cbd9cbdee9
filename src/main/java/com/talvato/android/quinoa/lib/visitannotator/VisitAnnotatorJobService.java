package com.talvato.android.quinoa.lib.visitannotator;

import com.talvato.android.quinoa.lib.BaseGcmTaskService;
import com.talvato.android.quinoa.lib.jobs.GcmTaskJobService;

public class VisitAnnotatorJobService extends GcmTaskJobService {

    @Override
    protected BaseGcmTaskService createTask() {
        return new VisitAnnotatorGcmService();
    }
}
