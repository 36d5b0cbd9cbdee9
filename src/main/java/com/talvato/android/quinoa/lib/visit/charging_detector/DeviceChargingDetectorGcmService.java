package com.talvato.android.quinoa.lib.visit.charging_detector;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.TaskParams;
import com.talvato.android.quinoa.lib.BaseGcmTaskService;
import com.talvato.android.quinoa.lib.helpers.TimeHelper;
import com.talvato.android.quinoa.lib.jobs.ScheduledServiceManager;

/**
 * Checks on schedule whether the device charges; it records its runs (the detector is not in this tree).
 */
public class DeviceChargingDetectorGcmService extends BaseGcmTaskService {

    public static final String TAG = "DeviceChargingDetectorGcmService";

    @Override
    public int runTask(TaskParams taskParams) {
        tracer.trace("Running " + TAG);
        new ScheduledServiceManager(getQuinoaContext(), new TimeHelper()).saveLastExecutionTime(TAG);
        return GcmNetworkManager.RESULT_SUCCESS;
    }
}
