package com.talvato.android.quinoa.lib.notifications;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.TaskParams;
import com.talvato.android.quinoa.lib.BaseGcmTaskService;
import com.talvato.android.quinoa.lib.QuinoaContext;

/**
 * Checks for a survey notification to show, through NotificationCheckerReceiver.
 */
public class NotificationAvailabilityCheckerGcmService extends BaseGcmTaskService {

    public static final String TAG = "NotificationAvailabilityCheckerGcmService";

    @Override
    public int runTask(TaskParams taskParams) {
        QuinoaContext quinoaContext = getQuinoaContext();
        quinoaContext.sendBroadcast(quinoaContext.createIntent(NotificationCheckerReceiver.class));
        return GcmNetworkManager.RESULT_SUCCESS;
    }
}
