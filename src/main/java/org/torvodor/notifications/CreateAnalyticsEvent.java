/*
 * Forwards analytics events to Firebase Analytics through one shared instance. initialize stores
 * the given context and creates the Firebase handle only when running in the main process. It also
 * registers a listener, so events raised by the speed test code reach the createEvent methods.
 * Every createEvent overload re-runs initialize while the handle is missing, packs a
 * string-resource category, an action and a label (and optionally a value) into a Bundle, and logs
 * it under one fixed event name. Each method swallows any exception, so a failed log call never
 * reaches the caller.
 */
package org.torvodor.notifications;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.torvodor.customlogs.SpeedTestAnalyticsEvents;
import org.torvodor.support.CheckProcess;

public class CreateAnalyticsEvent {
  /**
   * The single shared instance; the private constructor makes this the only way to get one, so its
   * fields hold state for every caller.
   */
  public static final CreateAnalyticsEvent INSTANCE = new CreateAnalyticsEvent();
  /**
   * Null until initialize runs in the main process; every logging method checks it and silently
   * drops the event while it stays null.
   */
  private FirebaseAnalytics mFirebaseAnalytics;
  public Context context;
  /**
   * The part of the app used last, named in crash reports (AnalyticsHelper).
   */
  public String lastUsed;

  private CreateAnalyticsEvent() {
  }

  public void setLastUsed(String lastUsed) {
    this.lastUsed = lastUsed;
  }

  /**
   * Firebase Analytics sends its queued events by itself; there is nothing to push here.
   */
  public void dispatchHits() {
  }

  /**
   * Can be called repeatedly: the listener is registered only when none is set, and in the main
   * process the Firebase handle is fetched again each time. Outside the main process the handle
   * stays null, so later createEvent calls keep re-running this method and log nothing.
   */
  public void initialize(Context context) {
    try {
      if (context != null) {
        CheckProcess checkProcess = new CheckProcess();
        if (checkProcess.isMainProcess(context)) {
          this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        }
        this.context = context;
        // The speed test's own events (SpeedTestAnalyticsEvents) are handed on to this class.
        if (SpeedTestAnalyticsEvents.INSTANCE.analyticsEventListener == null) {
          SpeedTestAnalyticsEvents.INSTANCE.setAnalyticsListener(new SpeedTestAnalyticsEvents.AnalyticsEventListener() {
            @Override
            public void initAnalytics() {
            }

            @Override
            public void onCreateEvent(int trackerType, String category, String action) {
              // The listener's three arguments are passed on in order, so trackerType becomes the
              // string resource id for category, category becomes action, and action becomes
              // label.
              createEvent(trackerType, category, action);
            }

            @Override
            public void onCreateEvent(int trackerType, String category, String action, int value) {
              // Passes a null context, so the five-argument createEvent falls back to the stored
              // context.
              createEvent(null, trackerType, category, action, value);
            }

            @Override
            public void onCreateEvent(Context context, int trackerType, String category, String action) {
              createEvent(context, trackerType, category, action);
            }

            @Override
            public void onCreateEvent(Context context, int trackerType, String category, String action, int value) {
              createEvent(context, trackerType, category, action, value);
            }

            @Override
            public void onDispatchHits() {
              dispatchHits();
            }
          });
        }
      }
    } catch (Exception e) {
    }
  }

  /**
   * Logs an event whose name and Bundle are built by the caller; nothing is sent until some
   * context has been stored.
   */
  public void createFirebaseEvent(String eventName, Bundle params) {
    try {
      if (context != null) {
        if (mFirebaseAnalytics == null) {
          initialize(context);
        }
        if (mFirebaseAnalytics != null) {
          mFirebaseAnalytics.logEvent(eventName, params);
        }
      }
    } catch (Exception e) {
    }
  }

  /**
   * category is a string resource id resolved against the stored context; an unknown id throws
   * inside the try, and the event is dropped.
   */
  public void createEvent(int category, String action, String label) {
    try {
      if (context != null) {

        if (mFirebaseAnalytics == null) {
          initialize(context);
        }
        Bundle params = new Bundle();
        params.putString("category", context.getString(category));
        params.putString("action", action);
        params.putString("label", label);

        if (mFirebaseAnalytics != null) {
          mFirebaseAnalytics.logEvent("ss_event", params);
        }
      }
    } catch (Exception e) {
    }
  }

  /**
   * Prefers the passed context: when no context is stored yet, initialize stores c, and c is also
   * used to resolve the category text. With a null c the stored context is used instead, and when
   * both are null nothing is logged.
   */
  public void createEvent(Context c, int category, String action, String label) {
    try {
      if (c != null) {
        if (context == null) {
          initialize(c);
        }
        if (mFirebaseAnalytics == null) {
          // Uses the stored context rather than c, so a handle can only be created once some
          // context has been stored.
          initialize(context);
        }

        Bundle params = new Bundle();
        params.putString("category", c.getString(category));
        params.putString("action", action);
        params.putString("label", label);
        if (mFirebaseAnalytics != null) {
          mFirebaseAnalytics.logEvent("ss_event", params);
        }
      } else {
        if (context != null) {
          if (mFirebaseAnalytics == null) {
            initialize(context);
          }

          Bundle params = new Bundle();
          params.putString("category", context.getString(category));
          params.putString("action", action);
          params.putString("label", label);
          if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent("ss_event", params);
          }
        }
      }
    } catch (Exception e) {
    }
  }

  public void createEvent(Context c, int category, String action, String label, int value) {
    try {
      if (c != null) {

        if (context == null) {
          initialize(c);
        }
        if (mFirebaseAnalytics == null) {
          initialize(context);
        }

        Bundle params = new Bundle();
        params.putString("category", c.getString(category));
        params.putString("action", action);
        params.putString("label", label);
        // The int value is widened to a long, e.g. 42 is stored as 42L under the value key.
        params.putLong("value", value);
        if (mFirebaseAnalytics != null) {
          mFirebaseAnalytics.logEvent("ss_event", params);
        }
      } else {
        if (context != null) {
          if (mFirebaseAnalytics == null) {
            initialize(context);
          }

          Bundle params = new Bundle();
          params.putString("category", context.getString(category));
          params.putString("action", action);
          params.putString("label", label);
          params.putLong("value", value);
          if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent("ss_event", params);
          }
        }
      }
    } catch (Exception e) {
    }
  }
}
