package org.torvodor.customlogs;

import android.content.Context;

/**
 * class for handling all analytic events
 */

public class SpeedTestAnalyticsEvents {

    /**
     * The one shared instance. Whatever listener is set on it receives the events from every
     * caller.
     */
    public static final SpeedTestAnalyticsEvents INSTANCE = new SpeedTestAnalyticsEvents();
    /**
     * Null until setAnalyticsListener is called; every method below does nothing while it is null.
     */
    public AnalyticsEventListener analyticsEventListener;

    /**
     * Kotlin like singleton
     */
    private SpeedTestAnalyticsEvents() {
    }

    /**
     * interface for {@link AnalyticsEventListener}
     */
    public interface AnalyticsEventListener {
        void initAnalytics();

        /**
         * The context-free overloads receive events whose caller passed a null context.
         */
        void onCreateEvent(int trackerType, String category, String action);

        void onCreateEvent(int trackerType, String category, String action, int value);

        void onCreateEvent(Context context, int trackerType, String category, String action);

        void onCreateEvent(Context context, int trackerType, String category, String action, int value);

        void onDispatchHits();
    }

    /**
     * set interface
     *
     * @param analyticsEventListener set listener for events
     */
    public void setAnalyticsListener(AnalyticsEventListener analyticsEventListener) {
        // This replaces any earlier listener; passing null turns all event calls into no-ops.
        this.analyticsEventListener = analyticsEventListener;
    }

    /**
     * create new event
     *
     * @param context   current context
     * @param trackerId tracker id
     * @param category  set category
     * @param action    set action
     */
    public void createEvent(Context context, int trackerId, String category, String action) {
        // A null context does not drop the event; it falls back to the context-free overload.
        if (analyticsEventListener != null) {
            if (context != null) {
                analyticsEventListener.onCreateEvent(context, trackerId, category, action);
            } else {
                analyticsEventListener.onCreateEvent(trackerId, category, action);
            }
        }
    }

    /**
     * create new event with value
     *
     * @param context   current context
     * @param trackerId tracker id
     * @param category  set category
     * @param action    set action
     * @param value     set a value
     */
    public void createEvent(Context context, int trackerId, String category, String action, int value) {
        // Uses the same null-context fallback as the four-argument version, with value passed
        // through unchanged.
        if (analyticsEventListener != null) {
            if (context != null) {
                analyticsEventListener.onCreateEvent(context, trackerId, category, action, value);
            } else {
                analyticsEventListener.onCreateEvent(trackerId, category, action, value);
            }
        }
    }

    /**
     * create new event without a context
     *
     * @param trackerId tracker id
     * @param category  set category
     * @param action    set action
     */
    public void createEvent(int trackerId, String category, String action) {
        if (analyticsEventListener != null) {
            analyticsEventListener.onCreateEvent(trackerId, category, action);
        }
    }

    /**
     * dispatch a hit
     */
    public void dispatchHits() {
        if (analyticsEventListener != null) {
            analyticsEventListener.onDispatchHits();
        }
    }

    /**
     * init analytics through the listener
     */
    public void initAnalytics() {
        if (analyticsEventListener != null) {
            analyticsEventListener.initAnalytics();
        }
    }
}
