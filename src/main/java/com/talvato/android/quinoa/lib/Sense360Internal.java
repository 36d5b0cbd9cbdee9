/*
 * Keeps one process-wide application Context and drives SDK start and stop. start builds a
 * QuinoaContext, enqueues a device-info logging job, records the debug flag, then makes sure a
 * user id exists and asks ServiceController whether the SDK may run, scheduling the start job only
 * when the answer is 0. stop cancels the start job, sends a stop action to
 * ContinuousEventsService, cancels periodic jobs and visit detection, and marks the SDK stopped.
 * The stored context is filled by init and cleared at the end of every stop call.
 */
package com.talvato.android.quinoa.lib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.talvato.android.quinoa.lib.configuration.LogDeviceInfoJobEnqueuer;
import com.talvato.android.quinoa.lib.errors.TopLevelExceptionHandlerHelper;
import com.talvato.android.quinoa.lib.helpers.TimeHelper;
import com.talvato.android.quinoa.lib.jobs.EventTriggerByIntervalController;
import com.talvato.android.quinoa.lib.jobs.PeriodicServiceSchedulerBuilder;
import com.talvato.android.quinoa.lib.jobs.ScheduledServiceManager;
import com.talvato.android.quinoa.lib.jobs.SenseJobScheduler;
import com.talvato.android.quinoa.lib.users.UserDataManager;
import com.talvato.android.quinoa.lib.visit.VisitDetectorBuilder;

/**
 * Controls the initialization, start, and stop actions of the SDK.
 */

public final class Sense360Internal {

    private static final Tracer TRACER = new Tracer(Sense360Internal.class.getSimpleName());

    /**
     * Read through getApplicationContext; storeContextStatically puts the application-level
     * context here rather than the caller's context.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context context;

    private Sense360Internal() {

    }

    /**
     * First call wins: a later init with a different context keeps the stored one until stop
     * resets it, while the exception handler is created on every call.
     */
    static void init(@NonNull Context applicationContext) {
        storeContextStatically(applicationContext);
        TopLevelExceptionHandlerHelper.createTopLevelExceptionHandler();
    }

    /**
     * Returns startService's result code, where 0 means started, or 1 when any step throws; the
     * exception is logged as a warning and not rethrown.
     */
    static int start(Context applicationContext, boolean isInDebugMode) {
        try {
            QuinoaContext quinoaContext = new QuinoaContext(applicationContext);
            enqueueLogDeviceInfoJob(quinoaContext);
            new SdkManager(quinoaContext).setInDebugMode(isInDebugMode);
            return startService(quinoaContext);
        } catch (Exception e) {
            TRACER.traceWarning("start", e);
        }
        return 1;
    }

    /**
     * All steps share one try block, so the first one to throw skips the rest (if disableSdk
     * throws, no stop intent is sent and setSdkStarted(false) is never reached), yet the stored
     * context is still cleared.
     */
    public static void stop(Context applicationContext) {
        try {
            QuinoaContext quinoaContext = new QuinoaContext(applicationContext);
            SdkManager sdkManager = new SdkManager(quinoaContext);
            GcmNetworkManager gcmNetworkManager = quinoaContext.getGcmNetworkManager();
            final TimeHelper timeHelper = new TimeHelper();
            ScheduledServiceManager scheduledServiceManager = new ScheduledServiceManager(quinoaContext, timeHelper);
            SenseJobScheduler senseJobScheduler = SenseJobScheduler.buildForPeriodicServices(quinoaContext);
            // Only the context, SdkManager and scheduler are given; disableSdk, the one method
            // called here, uses only the scheduler.
            ServiceController serviceController = ServiceControllerBuilder.build(
                    quinoaContext, null, null, null, sdkManager, senseJobScheduler,
                    null, null);
            serviceController.disableSdk();
            quinoaContext.startService(quinoaContext.createIntent(ContinuousEventsService.class)
                    .setAction(ContinuousEventsService.ACTION_STOP));
            PeriodicServiceSchedulerBuilder.build(quinoaContext, gcmNetworkManager,
                    scheduledServiceManager, null, senseJobScheduler).cancelAll();

            VisitDetectorBuilder.build(quinoaContext).stop();

            sdkManager.setSdkStarted(false);
        } catch (Exception e) {
            TRACER.traceWarning("stop", e);
        } finally {
            // Runs even after a failure, so getApplicationContext returns null after any stop
            // until init is called again.
            resetContext();
        }
    }

    private static int startService(final QuinoaContext quinoaContext) {
        UserDataManager userDataManager = new UserDataManager(quinoaContext);
        SdkManager sdkManager = new SdkManager(quinoaContext);
        ServiceController serviceController = ServiceControllerBuilder.build(
                quinoaContext, userDataManager, null, null, sdkManager,
                null, null, null);

        // With no stored id, the device's sense id is saved, so canStartService, which reads the
        // id back from UserDataManager, sees it, and later starts reuse it.
        String appUserId = userDataManager.getUserId();
        if (TextUtils.isEmpty(appUserId)) {
            appUserId = new DeviceServices(quinoaContext).getSenseId();
            userDataManager.saveUserId(appUserId);
        }

        // The SDK is marked started before the start job is scheduled; any nonzero code is only
        // logged and handed back to start's caller.
        int result = serviceController.canStartService();
        if (result == 0) {
            sdkManager.setSdkStarted(true);
            serviceController.enableSdk(appUserId);
        } else {
            TRACER.traceProductionDebugLog("Failed to start Sense360 SDK 410" +
                    " for user " + appUserId + ". Result code = " + result);
        }
        return result;
    }

    /**
     * Called by start before the start checks, so this job is enqueued even when the SDK then
     * refuses to start.
     */
    private static void enqueueLogDeviceInfoJob(QuinoaContext quinoaContext) {
        SenseJobScheduler senseJobScheduler = SenseJobScheduler.buildForPeriodicServices(quinoaContext);
        EventTriggerByIntervalController eventTriggerByIntervalController = new EventTriggerByIntervalController(quinoaContext, new TimeHelper());
        LogDeviceInfoJobEnqueuer logDeviceInfoJobEnqueuer = new LogDeviceInfoJobEnqueuer(senseJobScheduler, eventTriggerByIntervalController);
        logDeviceInfoJobEnqueuer.enqueueJob();
    }

    /**
     * No-op once a context is stored; otherwise keeps the given context's application context.
     */
    private static void storeContextStatically(Context applicationContext) {
        if (context == null) {
            context = applicationContext.getApplicationContext();
        }
    }

    private static void resetContext() {
        context = null;
    }

    /**
     * Unlike storeContextStatically, this overwrites any stored context and keeps the object
     * exactly as given.
     */
    public static void storeContextStaticallyForTesting(Context applicationContext) {
        context = applicationContext;
    }

    /**
     * Null before init and after any stop.
     */
    public static Context getApplicationContext() {
        return context;
    }
}
