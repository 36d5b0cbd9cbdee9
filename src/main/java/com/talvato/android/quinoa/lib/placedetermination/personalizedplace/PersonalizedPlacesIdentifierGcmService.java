package com.talvato.android.quinoa.lib.placedetermination.personalizedplace;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.TaskParams;
import com.talvato.android.quinoa.lib.BaseGcmTaskService;
import com.talvato.android.quinoa.lib.helpers.TimeHelper;
import com.talvato.android.quinoa.lib.jobs.ScheduledServiceManager;

/**
 * Identifies personalized places (home, work) on schedule; it records its runs (place identification is not in this tree).
 */
public class PersonalizedPlacesIdentifierGcmService extends BaseGcmTaskService {

    public static final String TAG = "PersonalizedPlacesIdentifierGcmService";

    @Override
    public int runTask(TaskParams taskParams) {
        tracer.trace("Running " + TAG);
        new ScheduledServiceManager(getQuinoaContext(), new TimeHelper()).saveLastExecutionTime(TAG);
        return GcmNetworkManager.RESULT_SUCCESS;
    }
}
