package com.talvato.android.quinoa.lib.events;

/** The kinds of event files, each in its own folder under the SDK's files folder. */
public enum EventItemTypes {
    REGULAR("events");

    private final String localDirectory;

    EventItemTypes(String localDirectory) {
        this.localDirectory = localDirectory;
    }

    public String getLocalDirectory() {
        return localDirectory;
    }
}
