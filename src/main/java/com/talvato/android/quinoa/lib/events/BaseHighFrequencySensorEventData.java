package com.talvato.android.quinoa.lib.events;

import com.talvato.android.quinoa.lib.components.EventTypes;

/** Base of the high-frequency sensor readings: their type and the time (ms) they were delivered. */
public abstract class BaseHighFrequencySensorEventData implements IHaveHighFrequencyEventData {

    private final EventTypes eventType;
    private final long eventTime;

    protected BaseHighFrequencySensorEventData(EventTypes eventType, long eventTime) {
        this.eventType = eventType;
        this.eventTime = eventTime;
    }

    @Override
    public EventTypes getEventType() {
        return eventType;
    }

    @Override
    public long getEventTime() {
        return eventTime;
    }

    @Override
    public String toString() {
        return "BaseHighFrequencySensorEventData{eventType=" + eventType + ", eventTime=" + eventTime + '}';
    }
}
