package com.talvato.android.quinoa.lib.errors;

import android.content.Context;

import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.Sense360Internal;
import com.talvato.android.quinoa.lib.Tracer;

/**
 * Installs, once, an uncaught-exception handler that keeps the crash for the error upload and hands
 * it on to the handler that was there before.
 */
public final class TopLevelExceptionHandlerHelper {

    private static final Tracer TRACER = new Tracer("TopLevelExceptionHandler");
    private static boolean installed;

    private TopLevelExceptionHandlerHelper() {
    }

    public static synchronized void createTopLevelExceptionHandler() {
        if (installed) {
            return;
        }
        installed = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                Context context = Sense360Internal.getApplicationContext();
                if (context != null) {
                    try {
                        new ErrorManager(new QuinoaContext(context)).recordError(throwable, ErrorType.UNCAUGHT);
                    } catch (Exception e) {
                        TRACER.traceWarning("Failed to record uncaught error", e);
                    }
                }
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });
    }
}
