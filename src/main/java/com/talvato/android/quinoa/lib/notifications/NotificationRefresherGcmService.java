package com.talvato.android.quinoa.lib.notifications;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.TaskParams;
import com.talvato.android.quinoa.lib.BaseGcmTaskService;
import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.helpers.TimeHelper;

/**
 * Shows the survey notification again when refreshing is due, through NotificationCheckerReceiver.
 */
public class NotificationRefresherGcmService extends BaseGcmTaskService {

    public static final String TAG = "NotificationRefresherGcmService";

    @Override
    public int runTask(TaskParams taskParams) {
        QuinoaContext quinoaContext = getQuinoaContext();
        if (new NotificationRefresherController(quinoaContext, new TimeHelper()).isRefreshDue()) {
            quinoaContext.sendBroadcast(quinoaContext.createIntent(NotificationCheckerReceiver.class)
                    .setAction(NotificationCheckerReceiver.ACTION_REFRESH));
        }
        return GcmNetworkManager.RESULT_SUCCESS;
    }
}
