package com.talvato.android.quinoa.lib.events;

/** A batch of high-frequency sensor readings, written like any other event. */
public interface IHaveHighFrequencyEventData extends IHaveEventData {
}
