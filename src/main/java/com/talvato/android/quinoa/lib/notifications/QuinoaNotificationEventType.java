package com.talvato.android.quinoa.lib.notifications;

public enum QuinoaNotificationEventType {
    SHOWN(1),
    CLICKED(2),
    REMOVED(3);

    private final int actionId;

    QuinoaNotificationEventType(int actionId) {
        this.actionId = actionId;
    }

    public int getActionId() {
        return actionId;
    }
}
