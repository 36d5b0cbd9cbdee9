// Stand-in for Google Analytics (play-services-analytics), which no registry serves: the members the app calls.
// Hits are kept in memory (and written to logcat) instead of being sent to Google.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;
    final List<Map<String, String>> pendingHits = new ArrayList<>();
    final List<Map<String, String>> dispatchedHits = new ArrayList<>();

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** The configuration resource id names the tracker. */
    public Tracker newTracker(int configResId) {
        return new Tracker(this, String.valueOf(configResId));
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(this, trackingId);
    }

    synchronized void queue(Map<String, String> hit) {
        pendingHits.add(hit);
        Log.d("GoogleAnalytics", "hit " + hit);
    }

    /** Moves the queued hits to the dispatched ones. */
    public synchronized void dispatchLocalHits() {
        dispatchedHits.addAll(pendingHits);
        pendingHits.clear();
    }

    public void reportActivityStart(Activity activity) {
        Log.d("GoogleAnalytics", "start " + activity.getClass().getName());
    }

    public void reportActivityStop(Activity activity) {
        Log.d("GoogleAnalytics", "stop " + activity.getClass().getName());
    }
}
