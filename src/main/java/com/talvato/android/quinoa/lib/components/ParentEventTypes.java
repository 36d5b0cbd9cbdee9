package com.talvato.android.quinoa.lib.components;

/** What an event was recorded under: continuous collection, a visit, or the general log. */
public enum ParentEventTypes {
    CONTINUOUS("continuous"),
    VISIT("visit"),
    GENERAL("general");

    private final String name;

    ParentEventTypes(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
