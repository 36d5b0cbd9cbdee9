package com.talvato.android.quinoa.lib.visit;

public enum VisitLocationStatus {
    LOCATION_OK,
    LOCATION_OUTSIDE_AREA
}
