/*
 * Abstract base for event data that stores capture time, event time and event type, and bases
 * equals, hashCode and toString on those three values alone. All three fields carry the project's
 * Exclude annotation.
 */
package com.talvato.android.quinoa.lib.components;

import com.talvato.android.quinoa.lib.events.IHaveEventData;
import com.talvato.android.quinoa.lib.helpers.gson.Exclude;

import java.util.Date;

public abstract class BaseEventData implements IHaveEventData {

    @Exclude
    protected Date captureTime;

    @Exclude
    protected Date eventTime;

    @Exclude
    protected EventTypes eventType;

    protected BaseEventData(Date captureTime, Date eventTime, EventTypes eventType) {
        this.captureTime = captureTime;
        this.eventTime = eventTime;
        this.eventType = eventType;
    }

    /**
     * The time the event occured.
     *
     * @return the event time.
     */
    @Override
    public Date getEventTime() {
        return eventTime;
    }

    /**
     * The time the event was captured.
     *
     * @return the capture time.
     */
    @Override
    public Date getCaptureTime() {
        return captureTime;
    }

    @Override
    public EventTypes getEventType() {
        return eventType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses instanceof, so two different subclasses with equal times and type compare equal
        // unless a subclass overrides equals with its own fields.
        if (!(o instanceof BaseEventData)) return false;

        BaseEventData that = (BaseEventData) o;

        if (eventTime != null ? !eventTime.equals(that.eventTime) : that.eventTime != null)
            return false;
        if (captureTime != null ? !captureTime.equals(that.captureTime) : that.captureTime != null)
            return false;
        return eventType == that.eventType;

    }

    @Override
    public int hashCode() {
        // A null field adds 0, in step with equals treating two nulls as equal.
        int result = eventTime != null ? eventTime.hashCode() : 0;
        result = 31 * result + (captureTime != null ? captureTime.hashCode() : 0);
        result = 31 * result + (eventType != null ? eventType.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "BaseEventData{" +
                "eventTime=" + eventTime +
                ", captureTime=" + captureTime +
                ", eventType=" + eventType +
                '}';
    }

}
