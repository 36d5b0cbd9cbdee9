package com.talvato.android.quinoa.lib.components;

public enum EventComponentStatuses {
    STARTED,
    STOPPED
}
