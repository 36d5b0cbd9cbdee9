package com.talvato.android.quinoa.lib.components;

import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.events.ISourceEventData;

/** A component that produces events once started, to the callbacks added to it. */
public interface IControlComponentSourceEventProducers extends ISourceEventData {
    void addCallback(IRecordEventData callback);

    void removeCallback(IRecordEventData callback);

    void start(QuinoaContext context);

    void stop(QuinoaContext context);

    EventComponentStatuses getStatus();

    SensorComponentTypes getType();
}
