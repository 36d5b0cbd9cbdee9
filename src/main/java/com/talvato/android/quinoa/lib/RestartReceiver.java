package com.talvato.android.quinoa.lib;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

/**
 * Starts or stops the SDK when the config server switches it on or off remotely.
 */
public class RestartReceiver extends BaseReceiver {

    public static final String ACTION_FORCE_START = "com.talvato.android.quinoa.lib.intent.action.FORCE_START";
    public static final String ACTION_FORCE_STOP = "com.talvato.android.quinoa.lib.intent.action.FORCE_STOP";

    public RestartReceiver() {
        super("RestartReceiver");
    }

    @Override
    public void receive(Context context, @NonNull Intent intent) {
        if (ACTION_FORCE_START.equals(intent.getAction())) {
            tracer.trace("SDK activated remotely");
            Sense360Internal.start(context, new SdkManager(new QuinoaContext(context)).isInDebugMode());
        } else if (ACTION_FORCE_STOP.equals(intent.getAction())) {
            tracer.trace("SDK deactivated remotely");
            Sense360Internal.stop(context);
        }
    }
}
