package com.talvato.android.quinoa.lib.events.uploader;

public enum EventItemFileDirectorySenderHttpResults {
    NO_FILES,
    SUCCESSFUL,
    FAILED
}
