package com.talvato.android.quinoa.lib;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.TaskParams;

/**
 * The repeating SDK start: runs the collector service, which checks again whether the SDK may run
 * and starts or keeps the data collection.
 */
public class SdkStartGcmService extends BaseGcmTaskService {

    public static final String TAG = "SdkStartGcmService";

    @Override
    public int runTask(TaskParams taskParams) {
        QuinoaContext quinoaContext = getQuinoaContext();
        tracer.trace("Starting collector service");
        quinoaContext.startService(quinoaContext.createIntent(CollectorService.class));
        return GcmNetworkManager.RESULT_SUCCESS;
    }
}
