package com.talvato.android.quinoa.lib.notifications;

import android.content.SharedPreferences;

import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.helpers.gson.GlobalGson;
import com.talvato.android.quinoa.lib.notifications.external.NotificationPrefs;

/** Keeps the host app's notification preferences. */
public class NotificationPrefsManager {

    static final String PREFS_STORE = "QuinoaNotificationPrefs";
    static final String PREFS_KEY = "notification_prefs";

    private final SharedPreferences preferences;

    public NotificationPrefsManager(QuinoaContext quinoaContext) {
        this.preferences = quinoaContext.getMultiProcessSharedPreferences(PREFS_STORE);
    }

    public void saveNotificationPrefs(NotificationPrefs notificationPrefs) {
        preferences.edit().putString(PREFS_KEY, GlobalGson.INSTANCE.toJson(notificationPrefs)).apply();
    }

    public NotificationPrefs getNotificationPrefs() {
        String json = preferences.getString(PREFS_KEY, null);
        return json == null ? new NotificationPrefs() : GlobalGson.INSTANCE.fromJson(json, NotificationPrefs.class);
    }
}
