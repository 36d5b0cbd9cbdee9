/*
 * Hosts the sticky, long-running continuous data collection. create() builds one
 * ContinuousEventsController wired to a size-limited JSON event file written asynchronously.
 * startCommand picks a path by intent: a null intent re-checks permissions and either stops after
 * broadcasting a revocation or restarts collection, START always starts it, and other actions act
 * only while the controller reports started, stopping on STOP and restarting otherwise. Each start
 * attempt builds an AppContext from stored user data and the current sensor config, and the
 * service stops itself whenever the controller fails to start.
 */
package com.talvato.android.quinoa.lib;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.talvato.android.quinoa.lib.components.AppContext;
import com.talvato.android.quinoa.lib.components.BuilderFactory;
import com.talvato.android.quinoa.lib.components.ConfigSectionComparatorBuilder;
import com.talvato.android.quinoa.lib.components.ContinuousConfigSectionComparator;
import com.talvato.android.quinoa.lib.components.EventTypes;
import com.talvato.android.quinoa.lib.components.ParentEventTypes;
import com.talvato.android.quinoa.lib.components.SensorConfigSettings;
import com.talvato.android.quinoa.lib.configuration.ConfigProvider;
import com.talvato.android.quinoa.lib.configuration.ConfigSettingsStatusResult;
import com.talvato.android.quinoa.lib.configuration.GeneralConfigType;
import com.talvato.android.quinoa.lib.events.ContinuousEventsController;
import com.talvato.android.quinoa.lib.events.EventItemFile;
import com.talvato.android.quinoa.lib.events.EventItemFileDirectory;
import com.talvato.android.quinoa.lib.events.EventItemFileManagerPersistent;
import com.talvato.android.quinoa.lib.events.EventItemFileTypes;
import com.talvato.android.quinoa.lib.events.EventItemIdGenerator;
import com.talvato.android.quinoa.lib.events.EventItemRecorder;
import com.talvato.android.quinoa.lib.events.EventItemRecorderAsync;
import com.talvato.android.quinoa.lib.events.EventItemTypes;
import com.talvato.android.quinoa.lib.events.EventItemWriterJson;
import com.talvato.android.quinoa.lib.helpers.TimeHelper;

import java.util.HashMap;
import java.util.Map;
import com.talvato.android.quinoa.lib.users.UserDataManager;
import com.talvato.android.quinoa.lib.permissions.PermissionChecker;
import com.talvato.android.quinoa.lib.events.GeneralEventLogger;

/**
 * Main service that is run in the background for continuous data collection
 */
public class ContinuousEventsService extends BaseService {

    /**
     * CollectorService sends FORCE_RESTART or START; STOP is handled only while collection is
     * running.
     */
    public static final String ACTION_FORCE_RESTART = "com.talvato.android.quinoa.lib.action.FORCE_RESTART";
    public static final String ACTION_START = "com.talvato.android.quinoa.lib.action.START";
    public static final String ACTION_STOP = "com.talvato.android.quinoa.lib.action.STOP";

    /**
     * Used when the EVENT_UPLOAD config has no maxContinuousFileSizeKb; converted to bytes when
     * the event file is built.
     */
    private static final int DEFAULT_MAX_CONTINUOUS_FILE_SIZE_KB = 1000;
    /**
     * Set in create(); startCommand and destroy dereference it, so they depend on create having
     * run first.
     */
    private ContinuousEventsController continuousEventsController = null;

    @Override
    public void create() {
        continuousEventsController = createContinuousEventsController();
    }

    /**
     * START_STICKY asks Android to recreate the service after its process is killed and call
     * onStartCommand again with a null intent, which startCommand's first branch handles.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        /* Always sticky, so the service gets restarted with a null intent */
        return START_STICKY;
    }

    /**
     * Handles the starting of the ContinuousEventsService:
     * - On a restart, it checks whether a runtime permission has been revoked.
     * - Will stop everything in the event that the permissions has been revoked.
     * - Will start the continuous events controller to begin collecting data
     * @param intent An intent that will contain the instructions on how to handle the startup
     *               of the service
     */
    @Override
    public void startCommand(final Intent intent, int flags, int startId) {
        /* We first need to check that the user id is valid before we bother to start any other services */
        UserDataManager userDataManager = getUserDataManager();

        /* Start up, via a restart from the service */
        if (intent == null) {
            // A null intent carries no action to follow, so permissions are checked again before
            // collection is resumed.
            tracer.trace("Restarting...");
            ServiceController serviceController = createServiceController(userDataManager);

            /* Make sure we didn't just restart because of a permissions revocation */
            int canStartService = serviceController.canStartService();
            // Only codes 6 and 7 stop here; any other code, including the one CollectorService
            // reports as an old Android version, still leads to a start attempt.
            if (isPermissionRevoked(canStartService)) {

                tracer.trace("Runtime permission was revoked. Stopping and notifying...");

                quinoaContext.getContext().sendBroadcast(quinoaContext.createIntent(PermissionRevokedReceiver.class));
                stopDataCollectionAndService();

            } else {
                // This path never forces a restart.
                tryToStartContinuousEventsDataCollection(userDataManager, false);
            }
            return;
        }

        /* The action here must be either START or the service was already started */
        if (ACTION_START.equals(intent.getAction())) {

            tracer.trace("Starting data collection");
            tryToStartContinuousEventsDataCollection(userDataManager, false);

        } else if (continuousEventsController.isStarted()) {

            if (ACTION_STOP.equals(intent.getAction())) {

                tracer.trace("Stopping data collection");
                stopDataCollectionAndService();

            } else {

                // Any action other than STOP reaches here, but only FORCE_RESTART sets the flag;
                // an unknown action restarts without forcing.
                boolean forceRestart = ACTION_FORCE_RESTART.equals(intent.getAction());
                tryToStartContinuousEventsDataCollection(userDataManager, forceRestart);

            }
        } else {
            /* Any other action while collection is not started stops everything */
            tracer.trace("Received bad action or continuous events collection is not started. Stopping everything...");
            stopDataCollectionAndService();
        }
    }

    @Override
    public void destroy() {
        // Runs on every destruction, so collection is also stopped when the system destroys the
        // service without a STOP action.
        continuousEventsController.stopDataCollection();
    }

    @Override
    public void lowMemory() {
        logLowMemoryEvent(EventTypes.LOW_MEMORY, new HashMap<String, String>());
    }

    @Override
    public void trimMemory(int level) {
        Map<String, String> extra = new HashMap<>();
        extra.put("memory_level", String.valueOf(level));
        logLowMemoryEvent(EventTypes.TRIM_MEMORY, extra);
    }

    /**
     * Success is judged only by isStarted afterwards; a controller that loads no continuous events
     * leaves the service stopped rather than idling as a sticky service.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    void tryToStartContinuousEventsDataCollection(UserDataManager userDataManager, boolean forceRestart) {
        startContinuousEventsDataCollection(userDataManager, forceRestart);
        if (!continuousEventsController.isStarted()) {
            tracer.trace("No continuous events loaded. Stopping...");
            stopDataCollectionAndService();
        }
    }

    private void startContinuousEventsDataCollection(UserDataManager userDataManager, boolean forceRestart) {
        SensorConfigSettings sensorConfigSettings = loadConfig();
        // -1 marks a missing config in the AppContext; the null settings themselves are still
        // handed to the controller.
        int configId = sensorConfigSettings != null ? sensorConfigSettings.getConfigId() : -1;
        AppContext appContext = createAppContext(configId, userDataManager);
        continuousEventsController.startDataCollection(sensorConfigSettings, appContext, forceRestart);
    }

    private void stopDataCollectionAndService() {
        continuousEventsController.stopDataCollection();
        stopSelf();
    }

    /**
     * Same as CollectorService: adds max_memory in bytes and memory_class in megabytes to the
     * caller's map before logging.
     */
    private void logLowMemoryEvent(EventTypes eventType, Map<String, String> extra) {
        extra.put("max_memory", String.valueOf(Runtime.getRuntime().maxMemory()));

        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        int memoryClass = activityManager.getMemoryClass();
        extra.put("memory_class", String.valueOf(memoryClass));
        getGeneralEventLogger().logNoLoc(eventType, this.getClass(), "logLowMemoryEvent", extra);
    }

    @Nullable
    @VisibleForTesting
    SensorConfigSettings loadConfig() {
        // Null when ConfigProvider has no status result yet.
        SensorConfigSettings sensorConfigSettings = null;
        ConfigSettingsStatusResult configSettingsStatusResult = ConfigProvider.INSTANCE.getConfigSettingsStatusResult();

        if (configSettingsStatusResult != null) {
            sensorConfigSettings = configSettingsStatusResult.getSensorConfigSettings();
        }
        return sensorConfigSettings;
    }

    @VisibleForTesting
    ContinuousEventsController createContinuousEventsController() {
        EventItemFileDirectory eventItemFileDirectory = new EventItemFileDirectory(quinoaContext.getEventDirectory(EventItemTypes.REGULAR));
        // Read once here, when create() builds the controller.
        int maxContinuousFileSizeKb = ConfigProvider.INSTANCE.getGeneralConfigValue(GeneralConfigType.EVENT_UPLOAD, "maxContinuousFileSizeKb", DEFAULT_MAX_CONTINUOUS_FILE_SIZE_KB);

        // The size limit is passed in bytes: the default 1000 KB gives 1024 * 1000 = 1,024,000.
        EventItemFile eventFile = new EventItemFile(eventItemFileDirectory, EventItemFileTypes.CONTINUOUS,
                new EventItemFileManagerPersistent(quinoaContext, "ContinuousEventsController"), 1024*maxContinuousFileSizeKb, 0);
        EventItemRecorder eventItemRecorder = new EventItemRecorder(eventFile,
                new EventItemWriterJson(new TimeHelper(), new EventItemIdGenerator(), new DeviceServices(quinoaContext)));

        // Events go through the async recorder, which wraps the JSON recorder that writes the
        // continuous file.
        EventItemRecorderAsync eventItemRecorderAsync = new EventItemRecorderAsync(eventItemRecorder);
        BuilderFactory builderFactory = new BuilderFactory();

        ConfigSectionComparatorBuilder configSectionComparatorBuilder = new ConfigSectionComparatorBuilder();
        ContinuousConfigSectionComparator continuousConfigSectionComparator = new ContinuousConfigSectionComparator(configSectionComparatorBuilder);
        return new ContinuousEventsController(quinoaContext, builderFactory, continuousConfigSectionComparator, eventItemRecorderAsync);
    }

    private AppContext getAppContext() {
        SensorConfigSettings sensorConfigSettings = loadConfig();
        int configId = sensorConfigSettings != null ? sensorConfigSettings.getConfigId() : -1;
        UserDataManager userDataManager = getUserDataManager();
        return createAppContext(configId, userDataManager);
    }

    @VisibleForTesting
    ServiceController createServiceController(UserDataManager userDataManager) {
        DeviceServices deviceServices = new DeviceServices(quinoaContext);
        PermissionChecker permissionChecker = new PermissionChecker(new PermissionUtils(), false);

        return ServiceControllerBuilder.build(quinoaContext, userDataManager, deviceServices, permissionChecker, null, null, null, null);
    }

    @VisibleForTesting
    UserDataManager getUserDataManager() {
        return new UserDataManager(quinoaContext);
    }

    @VisibleForTesting
    AppContext createAppContext(int configId, UserDataManager userDataManager) {
        // Ties the continuous events of each start to the stored user id, third-party id and ad
        // info; GeneralEventItemSource builds the same context with ParentEventTypes.GENERAL.
        String appUserId = userDataManager.getUserId();
        return new AppContext.Builder(configId,
                quinoaContext.getAppId(),
                quinoaContext.getAppVersion(),
                appUserId,
                ParentEventTypes.CONTINUOUS)
                .setThirdPartyUserId(userDataManager.getThirdPartyUserId())
                .setAdInfo(userDataManager.getAdUserId(), userDataManager.isLimitAdTrackingEnabled())
                .build();
    }

    @VisibleForTesting
    GeneralEventLogger getGeneralEventLogger() {
        return GeneralEventLogger.INSTANCE;
    }

    /**
     * The same codes CollectorService treats as a permission not granted.
     */
    private boolean isPermissionRevoked(int permissionResult) {
        return permissionResult == 6
                || permissionResult == 7;
    }

}
