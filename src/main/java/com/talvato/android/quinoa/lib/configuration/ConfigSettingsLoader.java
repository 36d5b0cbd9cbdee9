/*
 * Applies a freshly downloaded configuration to the SDK and chooses where the configuration file
 * lives. The download method registers this object as a callback on a ConfigDownloader and runs
 * the request, so the result arrives in statusChanged. When an update passes updateIsValid,
 * statusChanged runs a fixed sequence: it clears a notification that may no longer be shown, sets
 * the shutoff days, reschedules the periodic alarms, saves the notification and settings to disk,
 * and finally triggers the SDK start job. The static getConfigFilePath normally points to
 * sense-config.json, but in mock-location testing mode it first builds a fast configuration file
 * from a bundled asset and returns that instead.
 */
package com.talvato.android.quinoa.lib.configuration;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.VisibleForTesting;

import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.R;
import com.talvato.android.quinoa.lib.SdkManager;
import com.talvato.android.quinoa.lib.SdkStartGcmService;
import com.talvato.android.quinoa.lib.SdkStartJobService;
import com.talvato.android.quinoa.lib.TimeConstants;
import com.talvato.android.quinoa.lib.components.SensorConfigSettings;
import com.talvato.android.quinoa.lib.events.GeneralEventLogger;
import com.talvato.android.quinoa.lib.helpers.TimeHelper;
import com.talvato.android.quinoa.lib.helpers.gson.GlobalGson;
import com.talvato.android.quinoa.lib.jobs.PeriodicServiceScheduler;
import com.talvato.android.quinoa.lib.jobs.SenseJobScheduler;
import com.talvato.android.quinoa.lib.notifications.NotificationSender;
import com.talvato.android.quinoa.lib.notifications.QuinoaNotification;
import com.talvato.android.quinoa.lib.notifications.QuinoaNotificationEvent;
import com.talvato.android.quinoa.lib.notifications.QuinoaNotificationEventType;
import com.talvato.android.quinoa.lib.notifications.QuinoaNotificationEventsManager;
import com.talvato.android.quinoa.lib.notifications.QuinoaNotificationManager;
import com.talvato.android.quinoa.lib.notifications.QuinoaNotificationValidator;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

public class ConfigSettingsLoader implements ConfigUpdateCallback {

    /**
     * File name of the normal configuration inside the files directory, returned by
     * getConfigFilePath outside mock-location testing mode.
     */
    final static String SETTINGS_FILE_NAME = "sense-config.json";
    /**
     * Name used both for the bundled asset that is read and for the file written in mock-location
     * testing mode.
     */
    final static String FAST_CONFIG_PATH = "sense-fast-config.json";
    /**
     * Together with directory, names the file saveNewConfiguration writes; it is set by the
     * constructor and is independent of getConfigFilePath.
     */
    private final String filename;
    private final ConfigFileWriter configFileWriter;

    private final File directory;
    private final ConfigProvider configProvider;
    private final QuinoaNotificationValidator quinoaNotificationValidator;
    private final NotificationSender notificationSender;
    private final QuinoaContext quinoaContext;
    private final QuinoaNotificationManager notificationManager;
    private final QuinoaNotificationEventsManager quinoaNotificationEventsManager;
    private final TimeHelper timeHelper;
    private final PeriodicServiceScheduler periodicServiceScheduler;
    private final SenseJobScheduler senseJobScheduler;
    private final SdkManager sdkManager;

    /**
     * Key of the general section whose shutoff_days entry drives setShutOffInternationalDays.
     */
    static final String VISIT_NA_CHECK = "VISIT_NA_CHECK";

    ConfigSettingsLoader(ConfigFileWriter configFileWriter, PeriodicServiceScheduler periodicServiceScheduler,
                         QuinoaNotificationManager notificationManager, File directory, String filename,
                         SenseJobScheduler senseJobScheduler, ConfigProvider configProvider,
                         QuinoaNotificationValidator quinoaNotificationValidator, NotificationSender notificationSender,
                         QuinoaContext quinoaContext, QuinoaNotificationEventsManager quinoaNotificationEventsManager,
                         TimeHelper timeHelper, SdkManager sdkManager) {
        this.configFileWriter = configFileWriter;
        this.filename = filename;
        this.directory = directory;
        this.periodicServiceScheduler = periodicServiceScheduler;
        this.notificationManager = notificationManager;
        this.senseJobScheduler = senseJobScheduler;
        this.configProvider = configProvider;
        this.quinoaNotificationValidator = quinoaNotificationValidator;
        this.notificationSender = notificationSender;
        this.quinoaContext = quinoaContext;
        this.quinoaNotificationEventsManager = quinoaNotificationEventsManager;
        this.timeHelper = timeHelper;
        this.sdkManager = sdkManager;
    }

    /**
     * In mock-location testing mode every call re-reads the asset and rewrites the fast file
     * before returning its path; otherwise no file is touched.
     */
    public static File getConfigFilePath(QuinoaContext quinoaContext) {
        if (isMockLocationTestingEnabled(quinoaContext)) {
            return writeFastVdConfigFile(quinoaContext);
        }

        return new File(quinoaContext.getFilesDirectoryPath(), SETTINGS_FILE_NAME);
    }

    /**
     * Returns true only when the manifest meta-data holds the key named by
     * R.string.mocking_location_flag with a value equal to R.string.mocking_location_enable. If
     * package info cannot be read, the meta-data stays null and the result is false. A missing key
     * yields a null value, so equals also returns false.
     */
    private static boolean isMockLocationTestingEnabled(QuinoaContext quinoaContext) {
        boolean mockLocationSettingEnabled = false;
        String checkFlagName = quinoaContext.getContext().getString(R.string.mocking_location_flag);
        String expectedValue = quinoaContext.getContext().getString(R.string.mocking_location_enable);

        Bundle applicationMetadata = null;
        try {
            PackageManager packageManager = quinoaContext.getContext().getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getPackageInfo(quinoaContext.getContext().getPackageName(), PackageManager.GET_META_DATA).applicationInfo;
            applicationMetadata = applicationInfo.metaData;
        } catch (Exception e) {
            // no-op
        }

        if (applicationMetadata != null) {
            String enabled = applicationMetadata.getString(checkFlagName);
            mockLocationSettingEnabled = expectedValue.equals(enabled);
        }

        return mockLocationSettingEnabled;
    }

    /**
     * Parses the asset as a ConfigDownloadResponse, converts its sensor part through a throwaway
     * ConfigDownloader, wraps it as a successful result and writes it with a new ConfigFileWriter.
     * The file path is returned even if any step failed, so the caller may get a missing or stale
     * file.
     */
    private static File writeFastVdConfigFile(QuinoaContext quinoaContext) {
        File baseDirectory = new File(quinoaContext.getFilesDirectoryPath());
        File fastVdConfigFile = new File(quinoaContext.getFilesDirectoryPath(), FAST_CONFIG_PATH);
        AssetManager assetManager = quinoaContext.getContext().getAssets();

        try {
            // Makes sure the files directory exists before the write; it is harmless when the
            // directory is already there.
            baseDirectory.mkdirs();
            InputStream configStream = assetManager.open("sense-fast-config.json");
            int size = configStream.available();
            byte[] buffer = new byte[size];
            configStream.read(buffer);
            configStream.close();

            String configString = new String(buffer);
            ConfigDownloadResponse configDownloadResponse =
                    GlobalGson.INSTANCE.fromJson(configString, ConfigDownloadResponse.class);
            // Created with an empty callback list and used here only for its conversion method.
            ConfigDownloader configDownloader = new ConfigDownloader(new ArrayList<ConfigUpdateCallback>(),
                            quinoaContext, null, null, true);

            SensorConfigSettings sensorConfigSettings =
                    configDownloader.convertToSensorConfigSettings(configDownloadResponse
                            .getSensorConfigDownloadResponse());

            // Stored as a successful download with isSdkActive set to true.
            ConfigSettingsStatusResult result =
                    new ConfigSettingsStatusResult(ConfigSettingsStatus.DOWNLOAD_SUCCESS,
                            sensorConfigSettings, true);
            ConfigFileWriter configFileWriter = new ConfigFileWriter();
            configFileWriter.write(fastVdConfigFile, result);
        } catch (Exception e) {
            // Don't leak exceptions for this debug helper
        }

        return fastVdConfigFile;
    }

    @Override
    public void statusChanged(ConfigUpdate update) {
        if (updateIsValid(update)) {
            removeOldNotificationIfNeeded(update.getNotification());

            setShutOffInternationalDays(update);

            updateAlarms(update);
            save(update);
            updateSdkWithNewConfig();
        }
    }

    /**
     * A callback is added on every call. The result is true only when the download status is
     * DOWNLOAD_SUCCESS.
     */
    public boolean download(String filePath, int type, ConfigDownloader configDownloader) {
        configDownloader.addCallback(this);
        return makeCall(filePath, type, configDownloader);
    }

    @VisibleForTesting
    boolean makeCall(String filePath, int type, ConfigDownloader configDownloader) {
        // The download runs synchronously on the calling thread, and onPostExecute is then called
        // directly with its result.
        ConfigUpdate communicationResult = configDownloader.download(new ConfigDownloadRequest(filePath, type));
        configDownloader.onPostExecute(communicationResult);

        return communicationResult.getStatus() == ConfigSettingsStatus.DOWNLOAD_SUCCESS;
    }

    @VisibleForTesting
    boolean updateIsValid(ConfigUpdate update) {
        return (update.getStatus().equals(ConfigSettingsStatus.DOWNLOAD_SUCCESS)
                && !update.loggingDeviceInfoOnly() && (!update.hasSdkActiveValue() || update.isSdkActive()));
    }

    @VisibleForTesting
    GeneralEventLogger getGeneralEventLogger() {
        return GeneralEventLogger.INSTANCE;
    }

    private void updateAlarms(ConfigUpdate update) {
        // Reschedules the six general section types from the new settings in a single call.
        periodicServiceScheduler.updateAlarm(update.getSensorConfigSettings(),
                GeneralConfigType.CONFIGURATION,
                GeneralConfigType.EVENT_UPLOAD,
                GeneralConfigType.HOME_DETERMINATION,
                GeneralConfigType.ERROR_UPLOADING,
                GeneralConfigType.HEARTBEAT,
                GeneralConfigType.VISIT_ANNOTATION);

        // Uses refreshIntervalHours from the NOTIFICATION section, or 48 hours if it is absent,
        // converted to seconds for the refresher.
        int refreshValueHours = configProvider.getGeneralConfigValue(update.getSensorConfigSettings(),
                GeneralConfigType.NOTIFICATION, "refreshIntervalHours", 48);
        long notificationServiceRefreshInterval = TimeConstants.HOUR.asSeconds(refreshValueHours);
        periodicServiceScheduler.enableNotificationRefresher(notificationServiceRefreshInterval, false);

        QuinoaNotification notification = update.getNotification();
        // The availability checker is only rescheduled when the notification carries an interval;
        // otherwise its current schedule is left alone.
        if (notification != null && notification.getInterval() != null) {
            periodicServiceScheduler.enableNotificationAvailabilityChecker(notification.getInterval(), false);
        }
    }

    private void save(ConfigUpdate update) {
        notificationManager.saveNotification(update.getNotification());
        // Written to directory/filename as given at construction.
        saveNewConfiguration(update.getConfigSettingsStatusResult());
    }

    private void updateSdkWithNewConfig() {
        // An empty bundle, so the start job receives no extras.
        Bundle bundle = new Bundle();
        senseJobScheduler.triggerInstantly(SdkStartJobService.class, SdkStartGcmService.class, bundle, false, false);
    }

    protected void removeOldNotificationIfNeeded(QuinoaNotification notification) {
        // Evaluated before clearNotification, so it reflects whether a notification was showing
        // before the clear, and only on API 23 and above.
        boolean lollipopAndNotificationAvailable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && notificationSender.isShowingANotification();

        // A new notification that is not valid to show clears whatever notification is currently
        // displayed.
        if (!quinoaNotificationValidator.isValidToShow(notification)) {
            notificationSender.clearNotification();

            if (lollipopAndNotificationAvailable) {
                // A removed event needs an id, so it is skipped for a null notification, but the
                // broadcast is still sent.
                if (notification != null) {
                    saveNotificationRemovedEvent(notification.getId());
                }

                notifyNotificationRemovedToClients(new Intent("com.talvato.android.quinoa.lib.intent.action.NOTIFICATION_REMOVED"));
            }
        }
    }

    private void saveNotificationRemovedEvent(String notificationId) {
        // Timestamped with the current time in milliseconds from timeHelper.
        QuinoaNotificationEvent event = new QuinoaNotificationEvent(notificationId,
                QuinoaNotificationEventType.REMOVED.getActionId(), timeHelper.getCurrentTimeInMills());
        quinoaNotificationEventsManager.saveNotificationEvent(event);
    }

    private void notifyNotificationRemovedToClients(Intent intent) {
        // Restrict the broadcast to the client package when it is known
        PackageInfo clientPackageInfo = quinoaContext.getPackageInfo();
        // Without package info the intent is broadcast with no package restriction.
        if (clientPackageInfo != null) {
            intent.setPackage(clientPackageInfo.packageName);
        }
        quinoaContext.sendBroadcast(intent);
    }

    private void saveNewConfiguration(ConfigSettingsStatusResult result) {
        File configurationFile = new File(directory, filename);
        configFileWriter.write(configurationFile, result);
    }

    /**
     * Changes shutoff days only when the settings exist and contain a VISIT_NA_CHECK section. A
     * missing shutoff_days entry falls back to 7, and a missing section leaves the current value
     * unchanged.
     */
    protected void setShutOffInternationalDays(ConfigUpdate update) {
        final SensorConfigSettings sensorConfigSettings = update.getSensorConfigSettings();

        if (sensorConfigSettings != null) {

            final Map<String, GeneralConfigSection> generalSections = sensorConfigSettings.getGeneralSections();

            if (generalSections.containsKey(VISIT_NA_CHECK)) {
                final GeneralConfigSection visitNaCheck = generalSections.get(VISIT_NA_CHECK);
                final Integer shutOffDays = visitNaCheck.getIntegerValue("shutoff_days");

                if (shutOffDays != null) {
                    sdkManager.setShutoffDays(shutOffDays);
                } else {
                    sdkManager.setShutoffDays(7);
                }
            }
        }
    }
}
