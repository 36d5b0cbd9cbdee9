/*
 * Runs one pass of data-collection setup per start command and then stops itself. startCommand
 * reads two flag extras, logs a start event and calls enableGathering, which asks a
 * ServiceController for a status code. Only code 0 enables the periodic jobs, starts the visit
 * detector with the current sensor config and starts ContinuousEventsService; the other recognised
 * codes are only traced, plus a PermissionRevokedReceiver broadcast for codes 6 or 7 on a forced
 * restart. Memory callbacks log events carrying heap limits, and package-visible factory methods
 * build collaborators so tests can replace them.
 */
package com.talvato.android.quinoa.lib;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.talvato.android.quinoa.lib.components.EventTypes;
import com.talvato.android.quinoa.lib.components.SensorConfigSettings;
import com.talvato.android.quinoa.lib.configuration.ConfigProvider;
import com.talvato.android.quinoa.lib.configuration.ConfigSettingsStatusResult;
import com.talvato.android.quinoa.lib.jobs.PeriodicServiceScheduler;
import com.talvato.android.quinoa.lib.jobs.PeriodicServiceSchedulerBuilder;
import com.talvato.android.quinoa.lib.visit.VisitDetector;
import com.talvato.android.quinoa.lib.visit.VisitDetectorBuilder;
import com.talvato.android.quinoa.lib.visit.VisitDetectorController;

import java.util.HashMap;
import java.util.Map;
import com.talvato.android.quinoa.lib.users.UserDataManager;
import com.talvato.android.quinoa.lib.permissions.PermissionChecker;
import com.talvato.android.quinoa.lib.events.GeneralEventLogger;

/**
 * Main service that is scheduled to run periodically. Manages the life cycle and state of all passive
 * background data collection services
*/
public class CollectorService extends BaseService {

    /**
     * Only the presence of these extras is checked; their values are ignored.
     */
    public static final String EXTRA_FORCE_RESTART = "extra_force_restart";
    public static final String EXTRA_CONFIG_UPDATED = "extra_config_updated";

    /**
     * When both extras are present only the FORCE_RESTART trace is written, but both flags are
     * logged; updateConfig affects nothing beyond the trace and the logged map.
     */
    @Override
    public void startCommand(Intent intent, int flags, int startId) {
        boolean forceRestart = intent != null && intent.hasExtra(EXTRA_FORCE_RESTART);
        boolean updateConfig = intent != null && intent.hasExtra(EXTRA_CONFIG_UPDATED);

        if (forceRestart) {
            tracer.trace("Received FORCE_RESTART");
        } else if (updateConfig) {
            tracer.trace("Received CONFIG_UPDATED");
        }

        Map<String, String> extra = new HashMap<>();
        extra.put("force_restart", Boolean.toString(forceRestart));
        extra.put("update_components", Boolean.toString(updateConfig));
        GeneralEventLogger.INSTANCE.logNoLoc(EventTypes.SERVICE_START, this.getClass(), "startCommand", extra);
        enableGathering(forceRestart);
        // All work in enableGathering runs synchronously, so the service can stop as soon as it
        // returns.
        stopSelf();
    }

    @Override
    public void create() {
    }

    /**
     * Only logs a destroy event.
     */
    @Override
    public void destroy() {
        GeneralEventLogger.INSTANCE.logNoLoc(EventTypes.SERVICE_DESTROY, this.getClass(), "destroy");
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
     * Each call builds a new UserDataManager and ServiceController, so the checks behind
     * canStartService are repeated on every start command.
     */
    private void enableGathering(boolean forceRestart) {
        /* We first need to check that the user id is valid before we bother to start any other services */
        UserDataManager userDataManager = getUserDataManager();
        ServiceController serviceController = createServiceController(userDataManager);

        /* Check permissions of data collection services, no point in continuing and starting
           services if that's not the case */
        int canStartService = serviceController.canStartService();

        // Codes not matched below, for example 1, 3 or 4, leave this method without any trace.
        if (canStartService == 0) {
            tracer.traceProductionDebugLog("Enabling collector service for Quinoa SDK for user "
                    + userDataManager.getUserId());

            // Periodic jobs are enabled first, then the visit detector and the continuous events
            // service start; the latter two receive forceRestart, the scheduler does not.
            createPeriodicServiceScheduler().enableAll();
            startVisitDetector(forceRestart);
            startContinuousEventsDataCollection(forceRestart);

        } else if (canStartService == 2) {
            tracer.trace("Failed to enable collector service: Attempt to run on an old Android version. Minimum supported version is 16");

        } else if (canStartService == 8) {
            tracer.trace("No Email. NOT starting service.");

        } else if (canStartService == 5) {
            tracer.traceProductionDebugLog("Failed to enable collector service: Google Place Services not available");
        
        } else if (canStartService == 6 || canStartService == 7) {
            // Codes 6 and 7 are the same values ContinuousEventsService treats as a revoked
            // permission.
            if (forceRestart) {
                tracer.trace("Permission with code " + canStartService + " was rejected. NOT starting service.");

                /* Only notify about the revoked permission on a forced restart */
                quinoaContext.getContext().sendBroadcast(quinoaContext.createIntent(PermissionRevokedReceiver.class));
            } else {
                tracer.traceProductionDebugLog("Permission with code " + canStartService + " is not granted. NOT starting service.");
            }
        }
    }

    private void startVisitDetector(boolean forceRestart) {
        VisitDetectorController visitDetectorController = createVisitDetectorController();
        // May be null when no config status has been loaded; it is passed on unchanged.
        SensorConfigSettings sensorConfigSettings = loadConfig();

        visitDetectorController.startVisitDetector(sensorConfigSettings, forceRestart);
    }

    private void startContinuousEventsDataCollection(boolean forceRestart) {
        Intent continuousEventsServiceIntent = quinoaContext.createIntent(ContinuousEventsService.class);
        // A forced restart maps to ACTION_FORCE_RESTART, which ContinuousEventsService acts on
        // only if collection is already running; ACTION_START starts collection whatever its
        // state.
        if (forceRestart && continuousEventsServiceIntent != null) {
            continuousEventsServiceIntent.setAction(ContinuousEventsService.ACTION_FORCE_RESTART);
        } else if (continuousEventsServiceIntent != null) {
            continuousEventsServiceIntent.setAction(ContinuousEventsService.ACTION_START);
        }

        quinoaContext.startService(continuousEventsServiceIntent);
    }

    /**
     * Adds to the caller's map in place: max_memory is the heap limit in bytes from
     * Runtime.maxMemory and memory_class the per-app memory class in megabytes.
     */
    private void logLowMemoryEvent(EventTypes eventType, Map<String, String> extra) {
        extra.put("max_memory", String.valueOf(Runtime.getRuntime().maxMemory()));

        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        int memoryClass = activityManager.getMemoryClass();
        extra.put("memory_class", String.valueOf(memoryClass));
        getGeneralEventLogger().logNoLoc(eventType, this.getClass(), "logLowMemoryEvent", extra);
    }

    @VisibleForTesting
    VisitDetectorController createVisitDetectorController() {
        VisitDetector vistDetector = buildVisitDetector();
        return new VisitDetectorController(vistDetector);
    }


    @VisibleForTesting
    GeneralEventLogger getGeneralEventLogger() {
        return GeneralEventLogger.INSTANCE;
    }

    @VisibleForTesting
    VisitDetector buildVisitDetector() {
        return VisitDetectorBuilder.build(quinoaContext);
    }

    /**
     * Null when ConfigProvider has no status result yet.
     */
    @Nullable
    @VisibleForTesting
    SensorConfigSettings loadConfig() {
        SensorConfigSettings sensorConfigSettings = null;
        ConfigSettingsStatusResult configSettingsStatusResult = ConfigProvider.INSTANCE.getConfigSettingsStatusResult();

        if (configSettingsStatusResult != null) {
            sensorConfigSettings = configSettingsStatusResult.getSensorConfigSettings();
        }
        return sensorConfigSettings;
    }

    @VisibleForTesting
    UserDataManager getUserDataManager() {
        return new UserDataManager(quinoaContext);
    }

    /**
     * Builds a fresh DeviceServices and PermissionChecker per call, with the same arguments
     * ContinuousEventsService uses for its own check.
     */
    @VisibleForTesting
    ServiceController createServiceController(UserDataManager userDataManager) {
        DeviceServices deviceServices = new DeviceServices(quinoaContext);
        PermissionChecker permissionChecker = new PermissionChecker(new PermissionUtils(), false);

        return ServiceControllerBuilder.build(quinoaContext, userDataManager, deviceServices, permissionChecker, null, null, null, null);
    }

    @VisibleForTesting
    protected PeriodicServiceScheduler createPeriodicServiceScheduler() {
        return PeriodicServiceSchedulerBuilder.build(quinoaContext);
    }
}
