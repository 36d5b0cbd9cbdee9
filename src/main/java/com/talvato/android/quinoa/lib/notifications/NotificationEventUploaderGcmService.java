package com.talvato.android.quinoa.lib.notifications;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.TaskParams;
import com.talvato.android.quinoa.lib.BaseGcmTaskService;
import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.errors.HttpExceptionHandler;
import com.talvato.android.quinoa.lib.users.UserDataManager;

/**
 * Uploads the saved notification events.
 */
public class NotificationEventUploaderGcmService extends BaseGcmTaskService {

    public static final String TAG = "NotificationEventUploaderGcmService";

    @Override
    public int runTask(TaskParams taskParams) {
        QuinoaContext quinoaContext = getQuinoaContext();
        UserDataManager userDataManager = getUserDataManager(quinoaContext);
        if (!userDataManager.getIsInUnitedStates()) {
            tracer.trace("Not uploading events because of region restriction");
            return GcmNetworkManager.RESULT_SUCCESS;
        }
        new NotificationEventUploaderTask(quinoaContext, userDataManager, new QuinoaNotificationEventsManager(quinoaContext),
                new HttpExceptionHandler(), NotificationEventUploaderTask.getOkHttpClient(quinoaContext, userDataManager.getUserId()))
                .uploadNotificationEvents(false);
        return GcmNetworkManager.RESULT_SUCCESS;
    }
}
