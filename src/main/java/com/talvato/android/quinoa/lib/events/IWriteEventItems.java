package com.talvato.android.quinoa.lib.events;

import java.io.IOException;
import java.io.Writer;

/** Writes one event entry. */
public interface IWriteEventItems {
    void write(Writer writer, ISourceEventData sourceEventData, IHaveEventData data) throws IOException;

    void write(Writer writer, ISourceEventData sourceEventData, IHaveHighFrequencyEventData data) throws IOException;
}
