package com.talvato.android.quinoa.lib.errors;

import com.talvato.android.quinoa.lib.Tracer;

import java.io.IOException;

/**
 * Network failures (no connection, timeouts) are expected on a phone and only traced as warnings;
 * anything else is an error.
 */
public class HttpExceptionHandler {

    public void handle(Tracer tracer, Exception e) {
        if (e instanceof IOException) {
            tracer.traceWarning("HTTP call failed", e);
        } else {
            tracer.traceError(e);
        }
    }
}
