package com.talvato.android.quinoa.lib;

import android.content.Context;
import android.util.Log;

import com.talvato.android.quinoa.lib.errors.ErrorEvent;
import com.talvato.android.quinoa.lib.errors.ErrorEventData;
import com.talvato.android.quinoa.lib.errors.ErrorManager;
import com.talvato.android.quinoa.lib.errors.ErrorType;
import com.talvato.android.quinoa.lib.events.GeneralEventLogger;

import java.util.Date;

/**
 * Logs the SDK's trace messages under one tag per class; trace and warning lines are written only
 * while tracing is enabled, errors and production debug lines always.
 */
public class Tracer {

    private static final String TAG_PREFIX = "Sense360.";
    private static volatile boolean enabled = BuildConfig.DEBUG;
    private static final ThreadLocal<Boolean> RECORDING = new ThreadLocal<Boolean>() {
        @Override
        protected Boolean initialValue() {
            return false;
        }
    };

    private final String tag;

    public Tracer(String className) {
        this.tag = TAG_PREFIX + className;
    }

    public static void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    public void trace(String message) {
        if (enabled) {
            Log.d(tag, message);
        }
    }

    public void traceWarning(String message) {
        if (enabled) {
            Log.w(tag, message);
        }
    }

    public void traceWarning(String message, Throwable throwable) {
        if (enabled) {
            Log.w(tag, message, throwable);
        }
    }

    /**
     * Logs the error, keeps it for the error upload and writes it to the event log. An error raised
     * while doing so is only logged.
     */
    public void traceError(Throwable throwable) {
        Log.e(tag, String.valueOf(throwable.getMessage()), throwable);
        Context context = Sense360Internal.getApplicationContext();
        if (context == null || RECORDING.get()) {
            return;
        }
        RECORDING.set(true);
        try {
            ErrorEvent errorEvent = new ErrorManager(new QuinoaContext(context)).recordError(throwable, ErrorType.CAUGHT);
            GeneralEventLogger.INSTANCE.log(new ErrorEventData(new Date(), errorEvent), false);
        } catch (Exception e) {
            Log.e(tag, "Failed to record error", e);
        } finally {
            RECORDING.set(false);
        }
    }

    public void traceProductionDebugLog(String message) {
        Log.i(tag, message);
    }
}
