package com.talvato.android.quinoa.lib.visitannotator;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.TaskParams;
import com.talvato.android.quinoa.lib.BaseGcmTaskService;
import com.talvato.android.quinoa.lib.helpers.TimeHelper;
import com.talvato.android.quinoa.lib.jobs.ScheduledServiceManager;

/**
 * Annotates visits on schedule; it records its runs (the annotator is not in this tree).
 */
public class VisitAnnotatorGcmService extends BaseGcmTaskService {

    public static final String TAG = "VisitAnnotatorGcmService";

    @Override
    public int runTask(TaskParams taskParams) {
        tracer.trace("Running " + TAG);
        new ScheduledServiceManager(getQuinoaContext(), new TimeHelper()).saveLastExecutionTime(TAG);
        return GcmNetworkManager.RESULT_SUCCESS;
    }
}
