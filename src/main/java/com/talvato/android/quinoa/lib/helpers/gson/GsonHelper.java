package com.talvato.android.quinoa.lib.helpers.gson;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public final class GsonHelper {

    private GsonHelper() {
    }

    /** Writes the name and value only when the value is not null. */
    public static void writeIfPresent(JsonWriter jsonWriter, String name, String value) throws IOException {
        if (value != null) {
            jsonWriter.name(name).value(value);
        }
    }

    public static void writeIfPresent(JsonWriter jsonWriter, String name, Number value) throws IOException {
        if (value != null) {
            jsonWriter.name(name).value(value);
        }
    }
}
