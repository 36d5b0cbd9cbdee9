package com.talvato.android.quinoa.lib.components;

/** The kinds of events the SDK records, each with the name written into the event files. */
public enum EventTypes {
    ACTIVITY("activity"),
    AMBIENT_TEMPERATURE("ambient_temperature"),
    BAROMETER("barometer"),
    BATTERY_EVENT("battery_event"),
    BATTERY_INFO("battery_info"),
    BLUETOOTH("bluetooth"),
    DEBUG("debug"),
    ERROR("error"),
    FUSED_LOCATION("fused_location"),
    GPS_STATUS_CHANGED("gps_status_changed"),
    GRAVITY("gravity"),
    GYROSCOPE("gyroscope"),
    INSTALLED_APPS("installed_apps"),
    LIGHT("light"),
    LINEAR_ACCELERATION("linear_acceleration"),
    LOW_MEMORY("low_memory"),
    MAGNETIC_FIELD("magnetic_field"),
    ORIENTATION("orientation"),
    PROXIMITY("proximity"),
    REVERSE_GEOCODED_LOCATION("reverse_geocoded_location"),
    ROTATION_VECTOR("rotation_vector"),
    SERVICE_DESTROY("service_destroy"),
    SERVICE_START("service_start"),
    SIGNIFICANT_MOTION("significant_motion"),
    SKIP_DATA_COLLECTION("skip_data_collection"),
    SKIP_DEPARTURE_DATA_COLLECTION("skip_departure_data_collection"),
    SKIP_WIFI_COLLECTION("skip_wifi_collection"),
    TEMPERATURE("temperature"),
    TRIM_MEMORY("trim_memory"),
    VD_FOREGROUND_NOTIFICATION_CANCEL("vd_foreground_notification_cancel"),
    VD_FOREGROUND_NOTIFICATION_CLICK("vd_foreground_notification_click"),
    VD_FOREGROUND_NOTIFICATION_MORE_INFO("vd_foreground_notification_more_info"),
    WIFI("wifi");

    private final String eventName;

    EventTypes(String eventName) {
        this.eventName = eventName;
    }

    public String getEventName() {
        return eventName;
    }
}
