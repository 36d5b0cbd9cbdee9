package com.talvato.android.quinoa.lib.components;

import com.talvato.android.quinoa.lib.events.IHaveEventData;
import com.talvato.android.quinoa.lib.events.IHaveHighFrequencyEventData;
import com.talvato.android.quinoa.lib.events.ISourceEventData;

/** Receives the events a producer emits. */
public interface IRecordEventData {
    void onEventOccured(ISourceEventData sourceEventData, IHaveEventData data);

    void onEventOccurred(ISourceEventData sourceEventData, IHaveHighFrequencyEventData data);
}
