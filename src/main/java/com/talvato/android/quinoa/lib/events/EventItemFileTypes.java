package com.talvato.android.quinoa.lib.events;

/** Event file name prefix and extension by the writer that fills it. */
public enum EventItemFileTypes {
    REGULAR("events", "json"),
    CONTINUOUS("continuous", "json");

    private final String prefix;
    private final String extension;

    EventItemFileTypes(String prefix, String extension) {
        this.prefix = prefix;
        this.extension = extension;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getExtension() {
        return extension;
    }
}
