package com.talvato.android.quinoa.lib.notifications;

import android.support.annotation.Nullable;
import android.text.TextUtils;

/** Whether a survey notification from the config server can be kept and shown. */
public class QuinoaNotificationValidator {

    public boolean isValid(@Nullable QuinoaNotification notification) {
        return notification != null && !TextUtils.isEmpty(notification.getId())
                && !TextUtils.isEmpty(notification.getTitle()) && !TextUtils.isEmpty(notification.getText());
    }

    public boolean isValidToShow(@Nullable QuinoaNotification notification) {
        return isValid(notification) && !TextUtils.isEmpty(notification.getUrl());
    }
}
