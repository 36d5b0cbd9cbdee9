package com.talvato.android.quinoa.lib.notifications;

import android.content.SharedPreferences;

import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.helpers.TimeHelper;

/**
 * Whether the survey notification shown is to be shown again by the refresher job, and from when:
 * refreshing starts when a notification is sent and can be put off past the restricted hours.
 */
public class NotificationRefresherController {

    static final String STORE = "QuinoaNotificationRefresher";
    static final String REFRESHING_KEY = "refreshing";
    static final String NEXT_REFRESH_KEY = "next_refresh_time";
    static final String LAST_REFRESH_KEY = "last_refresh_time";

    private final SharedPreferences preferences;
    private final TimeHelper timeHelper;

    public NotificationRefresherController(QuinoaContext quinoaContext, TimeHelper timeHelper) {
        this.preferences = quinoaContext.getMultiProcessSharedPreferences(STORE);
        this.timeHelper = timeHelper;
    }

    public void attemptToStartRefreshing() {
        preferences.edit().putBoolean(REFRESHING_KEY, true).putLong(NEXT_REFRESH_KEY, 0L).apply();
    }

    public void attemptToContinueRefreshing() {
        preferences.edit().putLong(LAST_REFRESH_KEY, timeHelper.getCurrentTimeInMills()).putLong(NEXT_REFRESH_KEY, 0L).apply();
    }

    public void scheduleRefreshingAtTime(long timeInMillis) {
        preferences.edit().putLong(NEXT_REFRESH_KEY, timeInMillis).apply();
    }

    public boolean isRefreshDue() {
        return preferences.getBoolean(REFRESHING_KEY, false)
                && timeHelper.getCurrentTimeInMills() >= preferences.getLong(NEXT_REFRESH_KEY, 0L);
    }
}
