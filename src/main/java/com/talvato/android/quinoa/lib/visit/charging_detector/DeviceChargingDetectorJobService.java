package com.talvato.android.quinoa.lib.visit.charging_detector;

import com.talvato.android.quinoa.lib.BaseGcmTaskService;
import com.talvato.android.quinoa.lib.jobs.GcmTaskJobService;

public class DeviceChargingDetectorJobService extends GcmTaskJobService {

    @Override
    protected BaseGcmTaskService createTask() {
        return new DeviceChargingDetectorGcmService();
    }
}
