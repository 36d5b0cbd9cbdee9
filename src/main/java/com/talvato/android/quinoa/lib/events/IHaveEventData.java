package com.talvato.android.quinoa.lib.events;

import com.google.gson.stream.JsonWriter;
import com.talvato.android.quinoa.lib.components.EventTypes;

import java.util.Date;

/** An event: its type, times, and the details it writes into the event's JSON object. */
public interface IHaveEventData {
    Date getEventTime();

    Date getCaptureTime();

    EventTypes getEventType();

    void writeDetails(JsonWriter jsonWriter);

    void writeDetails(JsonWriter jsonWriter, EventVisitDataPart eventVisitDataPart);
}
