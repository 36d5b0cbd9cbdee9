package com.talvato.android.quinoa.lib.placedetermination.personalizedplace;

import android.os.Bundle;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.TaskParams;
import com.talvato.android.quinoa.lib.BaseGcmTaskService;
import com.talvato.android.quinoa.lib.helpers.TimeHelper;
import com.talvato.android.quinoa.lib.jobs.ScheduledServiceManager;

/**
 * Identifies the user's personalized places. A triggered run carries the home and work coordinates
 * (PeriodicServiceScheduler.triggerInstantPersonalizedPlacesIdentification) and saves them; the
 * identification from visits is not in this tree, so a scheduled run only records that it ran.
 */
public class PersonalizedPlacesIdentifierGcmService extends BaseGcmTaskService {

    public static final String TAG = "PersonalizedPlacesIdentifierGcmService";

    @Override
    public int runTask(TaskParams taskParams) {
        Bundle extras = taskParams.getExtras();
        PersonalizedPlacesManager manager = new PersonalizedPlacesManager(getQuinoaContext());
        if (extras != null && extras.containsKey("extra_home_latitude")) {
            manager.saveHomePlace(extras.getDouble("extra_home_latitude"), extras.getDouble("extra_home_longitude"));
        }
        if (extras != null && extras.containsKey("extra_work_latitude")) {
            manager.saveWorkPlace(extras.getDouble("extra_work_latitude"), extras.getDouble("extra_work_longitude"));
        }
        new ScheduledServiceManager(getQuinoaContext(), new TimeHelper()).saveLastExecutionTime(TAG);
        return GcmNetworkManager.RESULT_SUCCESS;
    }
}
