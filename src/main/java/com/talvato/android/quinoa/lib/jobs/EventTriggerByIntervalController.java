package com.talvato.android.quinoa.lib.jobs;

import android.content.SharedPreferences;
import android.support.annotation.VisibleForTesting;

import com.talvato.android.quinoa.lib.helpers.TimeHelper;
import com.talvato.android.quinoa.lib.QuinoaContext;

/**
 * A class that will trigger an event every 'x' hours if an action occurs.
 */
public class EventTriggerByIntervalController {

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    static final String LAST_TRIGGER_TIME_SUFFIX = "_last_trigger_time";

    private SharedPreferences preferences;
    private TimeHelper timeHelper;

    public EventTriggerByIntervalController(QuinoaContext quinoaContext, TimeHelper timeHelper) {
        this.preferences = quinoaContext.getDefaultSharedPreferences();
        this.timeHelper = timeHelper;
    }

    /**
     * Checks if the given event name can be triggered based on the storage of when it last attempted to be fired
     * @param eventName The event that we are checking
     * @param triggerIntervalMillis The interval between when the last event was fired and `now`
     * @return True if the time between now and when the last event with the given name can
     * be fired since the interval has been met
     */
    public boolean canTrigger(String eventName, long triggerIntervalMillis) {
        // A missing key reads as 0, meaning never triggered. A stored time of exactly 0 is treated
        // the same way.
        long lastShownMillis = preferences.getLong(eventName + LAST_TRIGGER_TIME_SUFFIX, 0);
        long timeSinceLastEvent = timeHelper.getCurrentTimeInMills() - lastShownMillis;

        /* If it was never fired before, or the time between now and when last fired is greater
           than the interval, we can trigger the event */
        return lastShownMillis == 0 || timeSinceLastEvent >= triggerIntervalMillis;
    }

    /**
     * Set the name of the event to now
     * @param eventName The event name to set
     */
    public void setTriggered(String eventName) {
        long currentTime = timeHelper.getCurrentTimeInMills();

        // commit() writes synchronously, so a check made right afterwards sees the new time.
        preferences
                .edit()
                .putLong(eventName + LAST_TRIGGER_TIME_SUFFIX, currentTime)
                .commit();
    }


}
