package com.talvato.android.quinoa.lib.events;

import java.util.UUID;

public class EventItemIdGenerator {
    public String generateId() {
        return UUID.randomUUID().toString();
    }
}
