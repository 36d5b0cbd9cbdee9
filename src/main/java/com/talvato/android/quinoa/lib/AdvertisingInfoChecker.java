/*
 * Compares the device's current advertising id and Limit Ad Tracking flag, fetched through
 * DeviceServices, with the values UserDataManager last stored. On its own thread it then generates
 * a new user id, re-saves the existing one, stores the values for the first time, or does nothing.
 * The run is tied to a broadcast's PendingResult, which is finished once the check ends whatever
 * the outcome. Both private helpers return false until advertising info has been stored, so a
 * first run with advertising info available reaches the first-time branch.
 */
package com.talvato.android.quinoa.lib;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.os.Build;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.talvato.android.quinoa.lib.users.UserDataManager;

/**
 * Checks if a user id needs to be generated due to the Advertising id / Limit Ad tracking
 * settings changing from their previous values
 */
public class AdvertisingInfoChecker extends Thread {
    /**
     * Subtracted from the stored creation timestamp before a user id is re-saved; a stored value
     * of 50000 ms is saved back as 49000.
     */
    private static final int TIME_DELTA_MS = 1000;
    private static final Tracer TRACER = new Tracer("AdvertisingInfoChecker");

    private QuinoaContext quinoaContext;
    private DeviceServices deviceServices;
    private UserDataManager userDataManager;
    /**
     * Finished in run's finally block; the broadcast that supplied it stays pending until then.
     */
    private BroadcastReceiver.PendingResult pendingResult;

    public AdvertisingInfoChecker(QuinoaContext quinoaContext,
                                  DeviceServices deviceServices,
                                  UserDataManager userDataManager,
                                  BroadcastReceiver.PendingResult pendingResult)
    {
        this.quinoaContext = quinoaContext;
        this.deviceServices = deviceServices;
        this.userDataManager = userDataManager;
        this.pendingResult = pendingResult;
    }

    /**
     * Branch order matters: a reset (tracking turned on or id changed) is tested before the
     * true-to-false tracking check, so an id change wins even when tracking was also turned off. A
     * null adInfo skips every branch and saves nothing.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void run() {
        TRACER.trace("Checking Advertising Info");

        try {
            AdvertisingIdClient.Info adInfo =
                    deviceServices.getAdvertisingIdClientInfo(quinoaContext.getContext().getApplicationContext());

            if (adInfo != null) {
                String id = adInfo.getId();
                boolean limitAdTrackingEnabled = adInfo.isLimitAdTrackingEnabled();

                if (shouldResetUserId(adInfo)) {
                    // The new id is generated before anything is saved; saveUserId then stores it
                    // with the shifted timestamp and saveAdvertisingInfo records the current ad
                    // values.
                    String newId = deviceServices.generateAndSaveSenseId();
                    TRACER.trace("AdvertisingId Info changed, generating new user id " + newId);

                    TRACER.trace("Saving user id and " + id + " and limitAdTrackingEnabled = " + limitAdTrackingEnabled);

                    long creationTimestamp = userDataManager.getCreationTimestamp();
                    creationTimestamp = creationTimestamp - TIME_DELTA_MS;

                    userDataManager.saveUserId(newId, creationTimestamp);
                    userDataManager.saveAdvertisingInfo(id, limitAdTrackingEnabled);
                } else if (hasLimitAdTrackingEnabledChangedToFalse(adInfo)) {
                    TRACER.trace("Saving " + id + " and limitAdTrackingEnabled = " + limitAdTrackingEnabled);

                    long creationTimestamp = userDataManager.getCreationTimestamp();
                    creationTimestamp = creationTimestamp - TIME_DELTA_MS;

                    // The same user id is re-saved, only its creation timestamp moves back by
                    // TIME_DELTA_MS, and then the new tracking flag is stored.
                    userDataManager.saveUserId(userDataManager.getUserId(), creationTimestamp);
                    userDataManager.saveAdvertisingInfo(id, limitAdTrackingEnabled);
                } else if (!userDataManager.hasAdvertisingInfo()) {
                    userDataManager.saveAdvertisingInfo(id, limitAdTrackingEnabled);
                    TRACER.trace("Saving " + id + " and limitAdTrackingEnabled = " + limitAdTrackingEnabled + " for the first time");
                } else {
                    TRACER.trace("Nothing has changed");
                }
            }

        } catch (Exception e) {
            TRACER.traceError(e);
        } finally {
            // finish() runs even when anything above throws. In that case the exception is only
            // traced.
            pendingResult.finish();
        }
    }

    /**
     * Parsed as (stored LAT off && current LAT on) || ids differ, since && binds tighter than ||.
     * Stored off with current on returns true, and so does a stored id that differs from
     * adInfo.getId(). Returns false while nothing has been stored, leaving the first save to run's
     * third branch.
     */
    private boolean shouldResetUserId(AdvertisingIdClient.Info adInfo) {
        if (!userDataManager.hasAdvertisingInfo()) {
            return false;
        }

        /* If we're transitioning from LAT being disabled to enabled, then we reset their Id */
        return (!userDataManager.isLimitAdTrackingEnabled() && adInfo.isLimitAdTrackingEnabled()
                /* Or the id has changed, then we also reset their id */
                || !userDataManager.getAdUserId().equals(adInfo.getId()));
    }

    /* Only triggered on Limit Ad Tracking changing from (T->F) */
    private boolean hasLimitAdTrackingEnabledChangedToFalse(AdvertisingIdClient.Info adInfo) {
        // Same guard as shouldResetUserId, so with no stored info this change is never reported.
        if (!userDataManager.hasAdvertisingInfo()) {
            return false;
        }

        // True only for stored true and current false; run reaches this only after
        // shouldResetUserId returned false, so the id here is unchanged.
        return userDataManager.isLimitAdTrackingEnabled() && !adInfo.isLimitAdTrackingEnabled();
    }

}
