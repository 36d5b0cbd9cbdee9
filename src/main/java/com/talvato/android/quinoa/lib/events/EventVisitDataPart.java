package com.talvato.android.quinoa.lib.events;

import android.text.TextUtils;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/** The visit an event belongs to, if any: correlation ids and visit id. */
public class EventVisitDataPart {

    private final String correlationId;
    private final String parentCorrelationId;
    private final long visitId;

    public EventVisitDataPart(String correlationId, String parentCorrelationId, long visitId) {
        this.correlationId = correlationId;
        this.parentCorrelationId = parentCorrelationId;
        this.visitId = visitId;
    }

    public String getCorrelationId() {
        return correlationId;
    }

    public String getParentCorrelationId() {
        return parentCorrelationId;
    }

    public long getVisitId() {
        return visitId;
    }

    public boolean isInVisit() {
        return visitId >= 0 && !TextUtils.isEmpty(correlationId);
    }

    public void writeDetails(JsonWriter jsonWriter) {
        try {
            jsonWriter.name("correlation_id").value(correlationId);
            jsonWriter.name("parent_correlation_id").value(parentCorrelationId);
            jsonWriter.name("visit_id").value(visitId);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof EventVisitDataPart)) return false;
        EventVisitDataPart that = (EventVisitDataPart) o;
        return visitId == that.visitId && TextUtils.equals(correlationId, that.correlationId)
                && TextUtils.equals(parentCorrelationId, that.parentCorrelationId);
    }

    @Override
    public int hashCode() {
        int result = correlationId != null ? correlationId.hashCode() : 0;
        result = 31 * result + (parentCorrelationId != null ? parentCorrelationId.hashCode() : 0);
        return 31 * result + (int) (visitId ^ (visitId >>> 32));
    }
}
