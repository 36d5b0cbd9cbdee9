package com.talvato.android.quinoa.lib.placedetermination.personalizedplace;

import com.talvato.android.quinoa.lib.BaseGcmTaskService;
import com.talvato.android.quinoa.lib.jobs.GcmTaskJobService;

public class PersonalizedPlacesIdentifierJobService extends GcmTaskJobService {

    @Override
    protected BaseGcmTaskService createTask() {
        return new PersonalizedPlacesIdentifierGcmService();
    }
}
