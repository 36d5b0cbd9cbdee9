package com.talvato.android.quinoa.lib.notifications;

import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.helpers.gson.GlobalGson;

/** Keeps the survey notification that came with the latest config. */
public class QuinoaNotificationManager {

    static final String NOTIFICATION_STORE = "QuinoaNotification";
    static final String NOTIFICATION_KEY = "notification";

    private final SharedPreferences preferences;
    private final QuinoaNotificationValidator validator;

    public QuinoaNotificationManager(QuinoaContext quinoaContext, QuinoaNotificationValidator validator) {
        this.preferences = quinoaContext.getMultiProcessSharedPreferences(NOTIFICATION_STORE);
        this.validator = validator;
    }

    public void saveNotification(@Nullable QuinoaNotification notification) {
        if (validator.isValid(notification)) {
            preferences.edit().putString(NOTIFICATION_KEY, GlobalGson.INSTANCE.toJson(notification)).apply();
        } else {
            preferences.edit().remove(NOTIFICATION_KEY).apply();
        }
    }

    /** The saved notification; with none saved an empty one, which no check finds valid. */
    public QuinoaNotification loadNotification() {
        return GlobalGson.INSTANCE.fromJson(preferences.getString(NOTIFICATION_KEY, "{}"), QuinoaNotification.class);
    }

    /** The saved notification's check interval in seconds, else the default given. */
    public long getInterval(long defaultIntervalSecs) {
        QuinoaNotification notification = loadNotification();
        return notification != null && notification.getInterval() != null ? notification.getInterval() : defaultIntervalSecs;
    }
}
