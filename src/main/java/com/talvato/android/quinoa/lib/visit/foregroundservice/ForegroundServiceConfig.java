package com.talvato.android.quinoa.lib.visit.foregroundservice;

/** Whether and how the SDK shows a foreground-service notification while it tracks a visit. */
public class ForegroundServiceConfig {

    private final boolean enabled;
    private final boolean notificationClickable;
    private final String notificationTitle;
    private final String notificationMessage;
    private final int thirdPartyNotificationId;

    public ForegroundServiceConfig(boolean enabled, boolean notificationClickable, String notificationTitle,
                                   String notificationMessage) {
        this(enabled, notificationClickable, notificationTitle, notificationMessage, -1);
    }

    public ForegroundServiceConfig(boolean enabled, boolean notificationClickable, String notificationTitle,
                                   String notificationMessage, int thirdPartyNotificationId) {
        this.enabled = enabled;
        this.notificationClickable = notificationClickable;
        this.notificationTitle = notificationTitle;
        this.notificationMessage = notificationMessage;
        this.thirdPartyNotificationId = thirdPartyNotificationId;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isNotificationClickable() {
        return notificationClickable;
    }

    public String getNotificationTitle() {
        return notificationTitle;
    }

    public String getNotificationMessage() {
        return notificationMessage;
    }

    public int getThirdPartyNotificationId() {
        return thirdPartyNotificationId;
    }
}
