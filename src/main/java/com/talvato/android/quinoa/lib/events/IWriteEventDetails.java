package com.talvato.android.quinoa.lib.events;

import com.google.gson.stream.JsonWriter;

/** A part of an event's details that writes itself. */
public interface IWriteEventDetails {
    void writeDetails(JsonWriter jsonWriter);
}
