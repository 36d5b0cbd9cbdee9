/*
 * Decides whether the SDK may run, and schedules or cancels the job that starts it.
 * canStartService runs an ordered chain of checks and returns the code of the first that fails, or
 * 0; serviceIsAvailableForRunning adds SdkManager's started flag on top. scheduleSdkStart and
 * disableSdk choose the Android scheduler service class the same way, so a cancel names the same
 * pair of classes that scheduling used.
 */
package com.talvato.android.quinoa.lib;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.talvato.android.quinoa.lib.helpers.TimeHelper;
import com.talvato.android.quinoa.lib.jobs.SenseJobRequest;
import com.talvato.android.quinoa.lib.jobs.SenseJobScheduler;
import com.talvato.android.quinoa.lib.permissions.PermissionChecker;
import com.talvato.android.quinoa.lib.testing.TestManager;
import com.talvato.android.quinoa.lib.users.UserDataManager;

import java.util.Date;

public class ServiceController {
    static final int ANDROID_P_VERSION = 28;
    /**
     * Six hours expressed in seconds, used as the interval of the start job request.
     */
    static final long RESTART_INTERVAL_SECS = TimeConstants.HOUR.asSeconds(6);
    public static final String DISABLE_INTERNATIONAL_SHUTOFF = "disable_international_shutoff";

    private static final Tracer TRACER = new Tracer(ServiceController.class.getSimpleName());

    private QuinoaContext quinoaContext;
    private UserDataManager userDataManager;
    private DeviceServices deviceServices;
    private PermissionChecker permissionChecker;
    private SdkManager sdkManager;
    private SenseJobScheduler senseJobScheduler;
    private TimeHelper timeHelper;
    private TestManager testManager;

    /**
     * Collaborators may be passed as null when a caller needs only part of the class; disableSdk
     * and scheduleSdkStart use only senseJobScheduler, while canStartService needs nearly all of
     * them.
     */
    public ServiceController(QuinoaContext quinoaContext, UserDataManager userDataManager,
                             DeviceServices deviceServices, PermissionChecker permissionChecker,
                             SdkManager sdkManager, SenseJobScheduler senseJobScheduler,
                             TimeHelper timeHelper, TestManager testManager) {
        this.quinoaContext = quinoaContext;
        this.userDataManager = userDataManager;
        this.deviceServices = deviceServices;
        this.permissionChecker = permissionChecker;
        this.sdkManager = sdkManager;
        this.senseJobScheduler = senseJobScheduler;
        this.timeHelper = timeHelper;
        this.testManager = testManager;
    }

    private static boolean isRunningOnProperAndroidVersion() {
        // JELLY_BEAN is API level 16, the lowest level accepted.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    /**
     * The first failing check decides the code, so codes overlap: a device missing both location
     * and storage permission gets 6, not 7. Codes are 2 old Android, 8 no user id, 5 Play
     * Services, 6 location, 7 storage, 9 bad dates, 4 remotely deactivated, 3 opted out, 11 data
     * opt-out, 12 shutoff period, 0 allowed.
     */
    int canStartService() {
        if (!isRunningOnProperAndroidVersion()) {
            TRACER.traceProductionDebugLog("Can't start service. Android version too low.");
            return 2;
        }

        if (TextUtils.isEmpty(userDataManager.getUserId())) {
            TRACER.traceProductionDebugLog("Can't start service. No user id.");
            return 8;
        }

        if (!deviceServices.isGooglePlayServicesAvailable()) {
            TRACER.traceProductionDebugLog("Can't start service. Google Play Services version too low.");
            return 5;
        }

        // Unlike the other checks, a missing location permission returns without logging.
        if (!permissionChecker.isLocationGranted(quinoaContext.getContext())) {
            return 6;
        }

        if (!permissionChecker.isWriteExternalStorageGranted(quinoaContext.getContext())) {
            TRACER.traceProductionDebugLog("Can't start service. Write external storage permission not granted.");
            return 7;
        }

        if (!hasSaneDateToString()) {
            TRACER.traceProductionDebugLog("Can't start service. Device generates invalid dates.");
            return 9;
        }

        if (!sdkManager.isSdkActive()) {
            TRACER.traceProductionDebugLog("Can't start service. SDK has been deactivated remotely.");
            return 4;
        }

        if (sdkManager.isOptedOut()) {
            TRACER.traceProductionDebugLog("Can't start service. User has been opted out via Sense360.userOptOut().");
            return 3;
        }

        if (sdkManager.isOptedOutOfData()) {
            TRACER.traceProductionDebugLog("User has permanently opted out of data collection.");
            return 11;
        }

        // Returns 12 only when the shutoff period since a bad-area stop has not passed and the
        // test override is off; because of the short-circuit, testManager is read only when that
        // period has not passed.
        if(!sdkManager.haveShutoffDaysPassedSinceStoppingSdkDueToBadArea(timeHelper) && !testManager.isInternationalShutoffDisabled()) {
            TRACER.traceProductionDebugLog("Can't start service. Within the past week this device has been outside the USA");
            return 12;
        }

        return 0;
    }

    /**
     * This checks for additional SDK state (such as "Is the sdk started?"), beyond just whether
     * we're theoretically allowed to run.
     *
     * @return whether the service is currently running and available for running dependent jobs.
     */
    boolean serviceIsAvailableForRunning() {
        // Calling this re-runs every check in canStartService before the started flag is read.
        return canStartService() == 0 && sdkManager.isSdkStarted();
    }

    void enableSdk(String appUserId) {
        TRACER.traceProductionDebugLog("Starting Sense360 SDK 410 for user " + appUserId);

        scheduleSdkStart();
    }

    void scheduleSdkStart() {
        // Stays null when no job scheduler API is used, leaving only SdkStartGcmService in the
        // request.
        Class serviceClassToExecuteOnAndroidScheduler = null;
        if (senseJobScheduler.shouldUseAnyJobSchedulerApi()) {
            TRACER.trace("scheduleSdkStart shouldUseAnyJobSchedulerApi = true");
            serviceClassToExecuteOnAndroidScheduler = SdkStartJobService.class;
        }
        SenseJobRequest senseJobRequest = new SenseJobRequest(
                RESTART_INTERVAL_SECS, false, serviceClassToExecuteOnAndroidScheduler,
                SdkStartGcmService.class, SdkStartGcmService.TAG, false, false, new Bundle());
        senseJobScheduler.scheduleJob(senseJobRequest);
    }

    void disableSdk() {
        TRACER.trace("Stopping Sense360 SDK.");

        // Chosen exactly as in scheduleSdkStart, so the cancel targets the same service classes
        // that were scheduled.
        Class serviceClassToExecuteOnAndroidScheduler = null;
        if (senseJobScheduler.shouldUseAnyJobSchedulerApi()) {
            TRACER.trace("disableSdk shouldUseAnyJobSchedulerApi = true");
            serviceClassToExecuteOnAndroidScheduler = SdkStartJobService.class;
        }
        senseJobScheduler.cancelJob(serviceClassToExecuteOnAndroidScheduler, SdkStartGcmService.class);
    }

    @VisibleForTesting
    boolean hasSaneDateToString() {
        try {
            new Date().toString();
        } catch (Error e) {
            return false;
        }
        return true;
    }
}
