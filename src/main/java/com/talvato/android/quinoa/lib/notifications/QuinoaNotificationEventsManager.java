package com.talvato.android.quinoa.lib.notifications;

import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;
import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.helpers.gson.GlobalGson;

import java.util.ArrayList;
import java.util.List;

/** Keeps the notification events not uploaded yet. */
public class QuinoaNotificationEventsManager {

    static final String EVENTS_STORE = "QuinoaNotificationEvents";
    static final String EVENTS_KEY = "events";
    private static final Object LOCK = new Object();

    private final SharedPreferences preferences;

    public QuinoaNotificationEventsManager(QuinoaContext quinoaContext) {
        this.preferences = quinoaContext.getMultiProcessSharedPreferences(EVENTS_STORE);
    }

    public void saveNotificationEvent(QuinoaNotificationEvent event) {
        synchronized (LOCK) {
            List<QuinoaNotificationEvent> events = getAllNotificationEvents();
            if (!events.contains(event)) {
                events.add(event);
                store(events);
            }
        }
    }

    public void removeNotificationEvent(QuinoaNotificationEvent event) {
        synchronized (LOCK) {
            List<QuinoaNotificationEvent> events = getAllNotificationEvents();
            if (events.remove(event)) {
                store(events);
            }
        }
    }

    public List<QuinoaNotificationEvent> getAllNotificationEvents() {
        String json = preferences.getString(EVENTS_KEY, null);
        if (json == null) {
            return new ArrayList<>();
        }
        return GlobalGson.INSTANCE.fromJson(json, new TypeToken<ArrayList<QuinoaNotificationEvent>>() { }.getType());
    }

    private void store(List<QuinoaNotificationEvent> events) {
        preferences.edit().putString(EVENTS_KEY, GlobalGson.INSTANCE.toJson(events)).commit();
    }
}
