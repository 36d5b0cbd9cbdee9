/*
 * Keeps a small rolling log of errors in SharedPreferences as one Gson JSON string. recordError
 * turns a Throwable into an ErrorEvent, appends it to the stored queue, drops the oldest entry
 * once more than MAX_ERRORS are held, and writes the queue back. getErrorsAndClear returns
 * everything stored and deletes the key. Both methods run under one static lock, so every
 * read-modify-write of the store is serialized across all instances in the process.
 */
package com.talvato.android.quinoa.lib.errors;

import android.content.SharedPreferences;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.errors.upload.fields.BacktraceLineField;
import com.talvato.android.quinoa.lib.helpers.gson.GlobalGson;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Queue;
import java.util.TimeZone;

public class ErrorManager {

    public static final String UTC_TZ_ID = "UTC";
    /**
     * Because the formatter is set to UTC, the ZZ part always renders the zone offset as +0000.
     */
    public static final String DATE_FORMAT_QUINOA_SERVICE_COMPAT = "yyyy-MM-dd HH:mm:ss ZZ";
    static final String ERROR_STORE = "sense360_errors";
    static final String ERROR_KEY = "errors";
    static final int MAX_ERRORS = 5;
    /**
     * Stored JSON is read straight back into an ArrayDeque, which keeps the oldest event at the
     * head so that remove() drops it.
     */
    private static final Type ERROR_EVENT_TYPE = new TypeToken<ArrayDeque<ErrorEvent>>() {
    }.getType();
    private static final Object LOCK = new Object();
    private final SharedPreferences reader;
    private final String appId;
    private final String appVersion;
    private final SimpleDateFormat dateFormat;

    public ErrorManager(QuinoaContext quinoaContext) {
        reader = quinoaContext.getSharedPreferences(ERROR_STORE);
        this.appId = quinoaContext.getAppId();
        this.appVersion = quinoaContext.getAppVersion();
        dateFormat = new SimpleDateFormat(DATE_FORMAT_QUINOA_SERVICE_COMPAT);
        dateFormat.setTimeZone(TimeZone.getTimeZone(UTC_TZ_ID));

    }

    public ErrorEvent recordError(Throwable ex, ErrorType errorType) {

        synchronized (LOCK) {
            Queue<ErrorEvent> errors = getExistingErrors();
            ErrorEvent errorEvent = convertToErrorEvent(ex, errorType, "4.1.0", appVersion, appId);
            errors.add(errorEvent);

            // Each call adds exactly one event, so removing a single head element is enough. With
            // five stored, the sixth add makes the size 6, and removing the oldest brings it back
            // to 5.
            if (errors.size() > MAX_ERRORS) {
                errors.remove();
            }

            storeErrors(errors);

            return errorEvent;
        }
    }

    public ErrorEvent[] getErrorsAndClear() {
        synchronized (LOCK) {
            Queue<ErrorEvent> errors = getExistingErrors();
            SharedPreferences.Editor writer = reader.edit();

            // apply persists asynchronously, but the in-memory preferences change at once, so the
            // next read under the lock already sees the key gone.
            writer.remove(ERROR_KEY).apply();

            // The array keeps queue order with the oldest event first; an empty store yields an
            // empty array.
            return errors.toArray(new ErrorEvent[errors.size()]);
        }
    }

    private Queue<ErrorEvent> getExistingErrors() {
        String json = reader.getString(ERROR_KEY, "");
        // A missing key returns the empty-string default, which produces a new empty deque.
        if (!TextUtils.isEmpty(json)) {
            return GlobalGson.INSTANCE.fromJson(json, ERROR_EVENT_TYPE);
        } else {
            return new ArrayDeque<>(MAX_ERRORS);
        }
    }

    private ErrorEvent convertToErrorEvent(Throwable ex, ErrorType errorType, String sdkVersion, String appVersion, String appIdentifier) {
        BacktraceLineField[] backtrace = convertBacktrace(ex.getStackTrace());
        //Prefix the message with the error type's prefix
        String message = errorType.getPrefix() + ex.getMessage();
        return new ErrorEvent(backtrace, ex.getClass().getSimpleName(), message, errorType.getTag(),
                sdkVersion, appVersion, appIdentifier, getFormattedDate(new Date()));
    }

    @VisibleForTesting
    protected String getFormattedDate(Date date) {
        return dateFormat.format(date);
    }

    private BacktraceLineField[] convertBacktrace(StackTraceElement[] stackTrace) {
        // If the first com.talvato frame is index 3, reporting starts at 2 and covers frames 2 to
        // 6. With no match, or a match at 0, it starts at 0.
        int startIndex = findFirstSense360Index(stackTrace);

        //We start one frame before the first com.talvato frame
        if (startIndex > 0) {
            startIndex--;
        }

        List<BacktraceLineField> errors = new ArrayList<>(10);

        //We only report up to 5 lines from the backtrace.
        for (int i = startIndex, reportedLines = 0; i < stackTrace.length && reportedLines < 5; i++, reportedLines++) {
            StackTraceElement element = stackTrace[i];
            // Line numbers are stored as strings; a negative value, such as the one
            // StackTraceElement reports for native frames, is kept as it is.
            errors.add(new BacktraceLineField(element.getFileName(), Integer.toString(element.getLineNumber()), element.getMethodName()));
        }

        return errors.toArray(new BacktraceLineField[errors.size()]);
    }

    private int findFirstSense360Index(StackTraceElement[] stackTrace) {
        int index = 0;

        //We walk from the innermost frame until we find the first com.talvato prefix; if none is found
        //we start from the beginning
        for (; index < stackTrace.length; index++) {
            StackTraceElement element = stackTrace[index];
            if (element.getClassName().startsWith("com.talvato")) {
                return index;
            }
        }
        return 0;
    }

    private void storeErrors(Queue<ErrorEvent> errors) {
        SharedPreferences.Editor writer = reader.edit();

        // The whole queue replaces the previous value, so the stored string always holds the
        // complete current list.
        writer.putString(ERROR_KEY, GlobalGson.INSTANCE.toJson(errors));
        writer.apply();
    }
}
