package com.talvato.android.quinoa.lib.visit;

/** A visit to a place: its id and the correlation ids its events carry. */
public class Visit {

    private final long id;
    private final String correlationId;
    private final String parentCorrelationId;

    public Visit(long id, String correlationId, String parentCorrelationId) {
        this.id = id;
        this.correlationId = correlationId;
        this.parentCorrelationId = parentCorrelationId;
    }

    public long getId() {
        return id;
    }

    public String getCorrelationId() {
        return correlationId;
    }

    public String getParentCorrelationId() {
        return parentCorrelationId;
    }
}
