package com.talvato.android.quinoa.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

/**
 * A receiver whose work runs on its own thread, keeping the broadcast alive until it ends.
 */
public abstract class BaseAsyncReceiver extends BroadcastReceiver {

    protected final Tracer tracer;

    public BaseAsyncReceiver(String tag) {
        this.tracer = new Tracer(tag);
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (intent == null) {
            return;
        }
        Sense360Internal.init(context.getApplicationContext());
        final PendingResult pendingResult = goAsync();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    receiveAsync(context, intent);
                } catch (Exception e) {
                    tracer.traceError(e);
                } finally {
                    if (pendingResult != null) {
                        pendingResult.finish();
                    }
                }
            }
        }).start();
    }

    public abstract void receiveAsync(Context context, @NonNull Intent intent);
}
