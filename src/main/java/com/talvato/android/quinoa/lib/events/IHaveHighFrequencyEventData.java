package com.talvato.android.quinoa.lib.events;

import com.talvato.android.quinoa.lib.components.EventTypes;
import com.talvato.android.quinoa.lib.helpers.CsvWriter;

/** A high-frequency sensor reading: one CSV row of values. */
public interface IHaveHighFrequencyEventData {
    EventTypes getEventType();

    long getEventTime();

    void writeDetails(CsvWriter csvWriter, EventVisitDataPart rootPartData);
}
