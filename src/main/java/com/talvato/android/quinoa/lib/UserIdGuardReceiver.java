package com.talvato.android.quinoa.lib;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import com.talvato.android.quinoa.lib.helpers.TimeHelper;
import com.talvato.android.quinoa.lib.jobs.ScheduledServiceManager;

/**
 * A receiver designed to ensure that the user id matches the ones held by the other sdks on the device
 */
public class UserIdGuardReceiver extends BaseReceiver {

    static final String TAG = "UserIdGuardReceiver";

    private static final int INITIAL_CODE = 100;

    public UserIdGuardReceiver() {
        super(TAG);
    }

    @Override
    public void receive(Context context, @NonNull Intent intent) {
        tracer.trace("Running UserId Guard");
        ScheduledServiceManager scheduledServiceManager = getScheduledServiceManager(new QuinoaContext(context));
        scheduledServiceManager.saveLastExecutionTime(TAG);
        // ask all the sdks on this device that hold the user id permission to return their emails
        context.sendOrderedBroadcast(new Intent(UserIdRequestReceiver.ACTION_GET_USER_ID), UserIdRequestReceiver.PERMISSION_USER_ID, new UserIdResultReceiver(), null, INITIAL_CODE, null, null);
    }

    @VisibleForTesting
    ScheduledServiceManager getScheduledServiceManager(QuinoaContext quinoaContext) {
        return new ScheduledServiceManager(quinoaContext, new TimeHelper());
    }
}
