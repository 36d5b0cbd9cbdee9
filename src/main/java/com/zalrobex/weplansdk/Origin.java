package com.zalrobex.weplansdk;

/**
 * Who started a KPI test: the SDK by itself or the host app.
 */
public enum Origin {
    Unknown(-1),
    Sdk(0),
    Host(1);

    private final int value;

    Origin(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public int toInt() {
        return value;
    }

    public static Origin fromValue(int value) {
        for (Origin origin : values()) {
            if (origin.value == value) {
                return origin;
            }
        }
        return Unknown;
    }
}
