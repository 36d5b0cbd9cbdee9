package com.talvato.android.quinoa.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

/**
 * Base of the SDK's receivers: initialises the SDK and traces failures of {@link #receive}.
 */
public abstract class BaseReceiver extends BroadcastReceiver {

    protected final Tracer tracer;

    public BaseReceiver(String tag) {
        this.tracer = new Tracer(tag);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        try {
            Sense360Internal.init(context.getApplicationContext());
            receive(context, intent);
        } catch (Exception e) {
            tracer.traceError(e);
        }
    }

    public abstract void receive(Context context, @NonNull Intent intent);
}
