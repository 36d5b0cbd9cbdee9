package com.talvato.android.quinoa.lib.events.uploader;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.TaskParams;
import com.talvato.android.quinoa.lib.BaseGcmTaskService;
import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.configuration.ConfigProvider;
import com.talvato.android.quinoa.lib.events.EventItemFileDirectory;
import com.talvato.android.quinoa.lib.events.EventItemTypes;
import com.talvato.android.quinoa.lib.events.GeneralEventLogger;
import com.talvato.android.quinoa.lib.helpers.FileUtil;
import com.talvato.android.quinoa.lib.helpers.TimeHelper;
import com.talvato.android.quinoa.lib.jobs.ScheduledServiceManager;
import com.talvato.android.quinoa.lib.users.UserDataManager;

import java.io.File;
import java.util.Collections;

/**
 * Uploads the event files to the bucket the config names. Files sent are deleted; a writer whose
 * file was sent goes on in a new one.
 */
public class EventUploadingGcmService extends BaseGcmTaskService {

    public static final String TAG = "EventUploadingGcmService";

    @Override
    public int runTask(TaskParams taskParams) {
        QuinoaContext quinoaContext = getQuinoaContext();
        UserDataManager userDataManager = new UserDataManager(quinoaContext);
        if (!userDataManager.hasUserId()) {
            tracer.traceWarning("Missing user id - skipping execution");
            return GcmNetworkManager.RESULT_FAILURE;
        }
        S3Helper s3Helper = S3Helper.fromConfig(ConfigProvider.INSTANCE, userDataManager.getUserId());
        if (s3Helper.getHost().isEmpty()) {
            tracer.trace("Not uploading events. No url in the config.");
            return GcmNetworkManager.RESULT_SUCCESS;
        }
        new ScheduledServiceManager(quinoaContext, new TimeHelper()).saveLastExecutionTime(TAG);
        GeneralEventLogger.INSTANCE.rolloverFile();

        EventItemFileDirectory directory = new EventItemFileDirectory(quinoaContext.getEventDirectory(EventItemTypes.REGULAR));
        EventItemFileDirectorySenderHttp sender = new EventItemFileDirectorySenderHttp(
                new EventItemFileSenderS3(s3Helper, new FileUtil()));
        EventItemFileDirectorySenderHttpResults result = sender.send(directory.getFiles(Collections.<File>emptyList()));
        tracer.trace("Event upload: " + result);
        return result == EventItemFileDirectorySenderHttpResults.FAILED
                ? GcmNetworkManager.RESULT_RESCHEDULE : GcmNetworkManager.RESULT_SUCCESS;
    }
}
