/*
 * Uploads stored error events to a URL taken from the ERROR_UPLOADING general section of the
 * cached configuration, as a GCM task. runTask reads the config status and the verification flag
 * from the extras, calls uploadErrors, then saves the last execution time. It reports success
 * whether or not anything was sent. uploadErrors stops early when the config, the URL or the user
 * id is missing. Otherwise it drains the stored errors and sends them only for US users or
 * verification runs.
 */
package com.talvato.android.quinoa.lib.errors.upload;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.TaskParams;
import com.talvato.android.quinoa.lib.BaseGcmTaskService;
import com.talvato.android.quinoa.lib.DeviceServices;
import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.jobs.ScheduledServiceManager;
import com.talvato.android.quinoa.lib.users.UserDataManager;
import com.talvato.android.quinoa.lib.components.SensorConfigSettings;
import com.talvato.android.quinoa.lib.configuration.ConfigFileReader;
import com.talvato.android.quinoa.lib.configuration.ConfigProvider;
import com.talvato.android.quinoa.lib.configuration.ConfigSettingsStatusResult;
import com.talvato.android.quinoa.lib.configuration.GeneralConfigSection;
import com.talvato.android.quinoa.lib.configuration.GeneralConfigType;
import com.talvato.android.quinoa.lib.errors.ErrorEvent;
import com.talvato.android.quinoa.lib.errors.ErrorManager;
import com.talvato.android.quinoa.lib.helpers.TimeHelper;

public class ErrorUploadingService extends BaseGcmTaskService {

    public static final String TAG = "ErrorUploadingService";

    @Override
    public void initializeTask(QuinoaContext context) {
        // Does nothing for this task
    }

    @Override
    public int runTask(TaskParams taskParams) {
        tracer.trace("Uploading errors");

        // Builds its own context from the application context for this run instead of keeping one
        // in a field.
        QuinoaContext quinoaContext = new QuinoaContext(getApplicationContext());

        ConfigSettingsStatusResult configSettingsStatusResult = getConfigSettingsStatusResult();

        Bundle extras = taskParams.getExtras();
        boolean dataCollectionVerification = false;
        if (extras != null) {
            // getBoolean returns false when the key is absent, so only an explicit true marks a
            // verification run.
            dataCollectionVerification = extras.getBoolean("data_collection_verification_extra");
        }

        uploadErrors(quinoaContext, configSettingsStatusResult, dataCollectionVerification);

        ScheduledServiceManager scheduledServiceManager = getScheduledServiceManager(quinoaContext);
        // Saved after every run, even when uploadErrors returned early without sending.
        scheduledServiceManager.saveLastExecutionTime(ErrorUploadingService.TAG);

        // Always reports success, so a skipped or failed upload never makes the task report
        // failure.
        return GcmNetworkManager.RESULT_SUCCESS;
    }

    @VisibleForTesting
    ConfigSettingsStatusResult getConfigSettingsStatusResult() {
        return ConfigProvider.INSTANCE.getConfigSettingsStatusResult();
    }

    private void uploadErrors(QuinoaContext quinoaContext, @Nullable ConfigSettingsStatusResult configSettingsStatusResult, boolean dataCollectionVerification) {

        // Either a null status or null sensor settings means nothing has been loaded yet, so
        // nothing is sent.
        if (configSettingsStatusResult == null || configSettingsStatusResult.getSensorConfigSettings() == null) {
            tracer.trace("Not sending errors. No config settings.");
            return;
        }

        SensorConfigSettings config = configSettingsStatusResult.getSensorConfigSettings();

        GeneralConfigSection generalConfig = config.getGeneralSections().get(GeneralConfigType.ERROR_UPLOADING.toString());
        String url = generalConfig.getStringValue("url");

        if (url == null) {
            tracer.trace("Not sending errors. No url in General section of configs.");
            return;
        }

        // The user id is checked after the URL, so a run with neither traces only the missing URL.
        UserDataManager userDataManager = getUserDataManager(quinoaContext);
        String userId = userDataManager.getUserId();
        if (TextUtils.isEmpty(userId)) {
            tracer.trace("Not sending errors. No user id.");
            return;
        }

        DeviceServices deviceServices = new DeviceServices(quinoaContext);
        ErrorUploader errorUploader = getErrorUploader(quinoaContext, url, userId, deviceServices.getGooglePlayServicesVersion());

        // The stored errors are read and cleared before the region check. A non-US run without
        // verification therefore discards them without uploading.
        ErrorEvent[] errorEvents = getErrorManager(quinoaContext).getErrorsAndClear();


        // Verification runs bypass the region limit; for example, a non-US user with the extra set
        // to true still uploads.
        if (userDataManager.getIsInUnitedStates() || dataCollectionVerification) {
            errorUploader.sendErrors(errorEvents);
        } else {
            tracer.trace("Not sending errors. Region no allowed.");
        }
    }

    @VisibleForTesting
    ErrorManager getErrorManager(QuinoaContext quinoaContext) {
        return new ErrorManager(quinoaContext);
    }

    @VisibleForTesting
    ErrorUploader getErrorUploader(QuinoaContext quinoaContext, String url, String userId, int googlePlayServicesVersion) {
        return new ErrorUploader(quinoaContext, url, userId, googlePlayServicesVersion);
    }

    @VisibleForTesting
    ConfigFileReader getConfigFileReader() {
        return new ConfigFileReader();
    }

    @VisibleForTesting
    ScheduledServiceManager getScheduledServiceManager(QuinoaContext quinoaContext) {
        return new ScheduledServiceManager(quinoaContext, new TimeHelper());
    }
}
