package com.talvato.android.quinoa.lib.helpers;

import android.os.Bundle;

import com.google.android.gms.gcm.OneoffTask;
import com.google.android.gms.gcm.PeriodicTask;

/**
 * Builds GCM Network Manager tasks with shared defaults: not persisted, no charging requirement,
 * network mode 0.
 */
public final class GcmNetworkManagerHelper {

    /**
     * Appended to one-off tags so a one-off and a periodic task built from the same tag never
     * share a tag.
     */
    public static final String ONEOFF_TASK_SUFFIX = ".oneoff";
    public static final long MIN_FIRST_FIRE_SECS = 5L;
    public static final long MIN_WINDOW_START_SECS = 0L;

    private static final int REQUIRED_NETWORK = 0;
    private static final boolean REQUIRES_CHARGING = false;
    private static final boolean PERSISTED = false;

    private GcmNetworkManagerHelper() {
    }

    /**
     * Builds a OneOffTask with default configuration that schedules a job for any time within the next 5 seconds
     *
     * @param serviceClass The service class to run when the task runs
     * @param tag          The tag to tag the task
     * @return The {@link OneoffTask} built by using the given {@code serviceClass} and {@code tag} with default values
     */
    public static OneoffTask buildOneoffTask(Class serviceClass, String tag) {
        // Null extras and the default 0 to 5 second window.
        return buildOneoffTask(serviceClass, tag, null);
    }

    /**
     * Builds a OneOffTask with default configuration that schedules a job for any time within the next 5 seconds
     *
     * @param serviceClass The service class to run when the task runs
     * @param tag          The tag to tag the task
     * @param extras       The extras bundle to associated with the task
     * @return The {@link OneoffTask} built by using the given {@code serviceClass}, {@code tag} and {@code extras} with default values
     */
    public static OneoffTask buildOneoffTask(Class serviceClass, String tag, Bundle extras) {
        return buildOneoffTask(serviceClass, tag, extras, MIN_WINDOW_START_SECS, MIN_FIRST_FIRE_SECS, false);
    }

    /**
     * Builds a OneOffTask with default configuration
     *
     * @param serviceClass  The service class to run when the task runs
     * @param tag           The tag to tag the task
     * @param windowStart   The (inclusive) earliest time at which a task could run
     * @param windowEnd     The (inclusive) latest time at which a task could run
     * @param updateCurrent If set to true, an existing one-off task with the same tag will have its extras data updated.
     * @return The {@link OneoffTask} built by using the given {@code serviceClass}, {@code windowStart}, {@code windowEnd} and {@code tag} with default values
     */
    public static OneoffTask buildOneoffTask(Class serviceClass, String tag, long windowStart, long windowEnd, boolean updateCurrent) {
        // Null extras, caller-chosen window.
        return buildOneoffTask(serviceClass, tag, null, windowStart, windowEnd, updateCurrent);
    }

    /**
     * Builds a OneOffTask with default configuration
     *
     * @param serviceClass  The service class to run when the task runs
     * @param tag           The tag to tag the task
     * @param extras        The extras bundle to associated with the task
     * @param windowStart   The (inclusive) earliest time at which a task could run
     * @param windowEnd     The (inclusive) latest time at which a task could run
     * @param updateCurrent If set to true, an existing one-off task with the same tag will have its extras data updated.
     * @return The {@link OneoffTask} built by using the given {@code serviceClass}, {@code windowStart}, {@code windowEnd}, {@code extras} and {@code tag} with default values
     */
    public static OneoffTask buildOneoffTask(Class serviceClass, String tag, Bundle extras, long windowStart, long windowEnd, boolean updateCurrent) {
        // If the windowEnd is less than or equal to MIN_FIRST_FIRE_SECS, then we set windowStart to MIN_WINDOW_START_SECS
        // and windowEnd to MIN_FIRST_FIRE_SECS.
        if (windowEnd <= MIN_FIRST_FIRE_SECS) {
            // Any window ending at or before 5 seconds is widened to exactly 0 to 5, so
            // windowStart is ignored there; for example (3, 4) becomes (0, 5). Windows ending
            // later pass through unchanged, with no check that windowStart is not after windowEnd.
            windowStart = MIN_WINDOW_START_SECS;
            windowEnd = MIN_FIRST_FIRE_SECS;
        }

        // Unlike buildPeriodicTask, the tag gets ONEOFF_TASK_SUFFIX, so cancelling this task needs
        // tag + ".oneoff".
        return new OneoffTask.Builder()
                .setService(serviceClass)
                .setTag(tag + ONEOFF_TASK_SUFFIX)
                .setPersisted(PERSISTED)
                .setRequiresCharging(REQUIRES_CHARGING)
                .setRequiredNetwork(REQUIRED_NETWORK)
                .setExecutionWindow(windowStart, windowEnd)
                .setUpdateCurrent(updateCurrent)
                .setExtras(extras)
                .build();
    }

    /**
     * Creates a periodic task with default configuration
     *
     * @param serviceClass The service class to run when the task runs
     * @param tag          The tag to tag the task
     * @param periodSecs   The period of the task, after the first interval has elapsed.
     * @return The {@link PeriodicTask} built by using the given {@code serviceClass}, {@code periodSecs} and {@code tag} with default values
     */
    public static PeriodicTask buildPeriodicTask(Class serviceClass, String tag, long periodSecs) {
        // updateCurrent false, so rescheduling an existing tag with different settings is refused
        // rather than changing it.
        return buildPeriodicTask(serviceClass, tag, periodSecs, false);
    }

    /**
     * Creates a periodic task with default configuration
     *
     * @param serviceClass  The service class to run when the task runs
     * @param tag           The tag to tag the task
     * @param periodSecs    The period of the task, after the first interval has elapsed.
     * @param updateCurrent If set to true, an existing periodic task with the same tag will have its period, flex, service class, and parameters updated with the values seen in this request.
     *                      Otherwise an exception is thrown to indicate the request cannot be changed.
     * @return The {@link PeriodicTask} built by using the given {@code serviceClass}, {@code periodSecs}, {@code updateCurrent} and {@code tag} with default values
     */
    public static PeriodicTask buildPeriodicTask(Class serviceClass, String tag, long periodSecs, boolean updateCurrent) {
        // No flex is set here, so the library's default flex for the period applies.
        return new PeriodicTask.Builder()
                .setService(serviceClass)
                .setTag(tag)
                .setPersisted(PERSISTED)
                .setRequiresCharging(REQUIRES_CHARGING)
                .setRequiredNetwork(REQUIRED_NETWORK)
                .setPeriod(periodSecs)
                .setUpdateCurrent(updateCurrent)
                .build();
    }
}
