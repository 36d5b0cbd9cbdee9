/*
 * Wraps an ErrorEvent as a timed event of the error type and streams the error's fields,
 * optionally followed by visit fields, into a JSON object the caller has already opened.
 */
package com.talvato.android.quinoa.lib.errors;

import com.google.gson.stream.JsonWriter;
import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.components.BaseEventData;
import com.talvato.android.quinoa.lib.components.EventTypes;
import com.talvato.android.quinoa.lib.events.EventVisitDataPart;

import java.util.Date;

public class ErrorEventData extends BaseEventData {

    private static final Tracer TRACER = new Tracer("ErrorEventData");
    private ErrorEvent errorEvent;

    public ErrorEventData(Date startDatetime, ErrorEvent errorEvent) {
        // The error is recorded as a zero-length event, with the same date passed as both start
        // and end.
        super(startDatetime, startDatetime, EventTypes.ERROR);
        this.errorEvent = errorEvent;
    }

    @Override
    public void writeDetails(JsonWriter writer) {
        // Any exception from the wrapped event is traced and swallowed, including a
        // NullPointerException when errorEvent is null, so the caller keeps writing.
        try {
            errorEvent.writeDetails(writer);
        } catch (Exception e) {
            TRACER.traceError(e);
        }
    }

    @Override
    public void writeDetails(JsonWriter writer, EventVisitDataPart visitDataPart) {
        // The error fields are written first, then the visit part writes into the same object, so
        // both sets of keys sit at one JSON level.
        writeDetails(writer);
        visitDataPart.writeDetails(writer);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // An exact class match is required here, unlike ErrorEvent's instanceof check, so a
        // subclass instance is never equal to this one.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        if (!super.equals(o)) {
            return false;
        }

        ErrorEventData that = (ErrorEventData) o;

        return errorEvent != null ? errorEvent.equals(that.errorEvent) : that.errorEvent == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (errorEvent != null ? errorEvent.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ErrorEventData{" +
                "errorEvent=" + errorEvent +
                "} " + super.toString();
    }
}
