/*
 * An asynchronous broadcast receiver that reacts to revoked permissions by tracing, stopping the
 * SDK and then sending the PERMISSION_REVOKED broadcast, so listeners hear of it only after the
 * stop call returns.
 */
package com.talvato.android.quinoa.lib;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

/**
 * Stops the SDK and broadcasts that permissions were revoked.
 */
public class PermissionRevokedReceiver extends BaseAsyncReceiver {

    public PermissionRevokedReceiver() {
        super("PermissionRevokedReceiver");
    }

    @Override
    public void receiveAsync(Context context, @NonNull Intent intent) {
        tracer.trace("Stopping SDK and notifying...");
        stopSdk(context);
        // Broadcast the permission revoked action
        context.sendBroadcast(new Intent("com.talvato.intent.action.PERMISSION_REVOKED"));
    }

    /**
     * Kept package-visible and separate so tests can override the stop without running it.
     */
    @VisibleForTesting
    void stopSdk(Context context) {
        Sense360Internal.stop(context);
    }
}
