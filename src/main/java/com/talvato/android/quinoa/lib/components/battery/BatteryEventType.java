package com.talvato.android.quinoa.lib.components.battery;

public enum BatteryEventType {
    ACTION_BATTERY_LOW("battery_low"),
    ACTION_BATTERY_OKAY("battery_okay"),
    BATTERY_PLUGGED_AC("plugged_ac"),
    BATTERY_PLUGGED_USB("plugged_usb"),
    BATTERY_STATUS_CHARGING("charging"),
    BATTERY_STATUS_DISCHARGING("discharging"),
    BATTERY_STATUS_FULL("full"),
    BATTERY_STATUS_NOT_CHARGING("not_charging"),
    BATTERY_STATUS_UNKNOWN("unknown");

    private final String eventName;

    BatteryEventType(String eventName) {
        this.eventName = eventName;
    }

    public String getEventName() {
        return eventName;
    }
}
