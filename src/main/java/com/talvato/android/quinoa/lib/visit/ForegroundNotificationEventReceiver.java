/*
 * Handles broadcasts raised by the foreground notification, choosing a handler by comparing the
 * intent action with the names of the ForegroundNotificationType constants. A click starts the
 * activity intent carried in the extras. A dismissal only logs a cancel event. A more-info tap
 * opens DataOptOutWebViewActivity with the URL taken from the extras. Every path logs an event
 * through generalEventLogger() and attaches the run_id extra when it is present; the click and
 * more-info paths trace an error instead of acting when their required extra is absent.
 */
package com.talvato.android.quinoa.lib.visit;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import com.talvato.android.quinoa.lib.BaseReceiver;
import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.components.EventTypes;
import com.talvato.android.quinoa.lib.events.GeneralEventLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * <p/>
 * Processing actions from events from users interacting with the foreground notification.
 * <p/>
 * Actions processed are the following:
 * Click on the foreground notification
 * Click on the link to data opt out on the foreground notification
 * Notification being dismissed, if current platform allows for it.
 * <p/>
 * To be considered part of the internal implementation of Quinoa
 */

public class ForegroundNotificationEventReceiver extends BaseReceiver {
    /**
     * Extra key used both on the incoming more-info intent and on the intent sent to the web view
     * activity, and also used as the event detail key for the logged URL.
     */
    static final String MORE_INFO_URL_KEY = "url";
    /**
     * Extra key under which the sender must place the Parcelable Intent to launch on click; it is
     * package-visible, so other classes in this package can read it.
     */
    static final String FOREGROUND_NOTIFICATION_CLICK_INTENT_KEY = "foreground_notification_click_intent_key";
    /**
     * Event detail key for the class name of the launched component.
     */
    private static final String LAUNCH_INTENT_KEY = "launch_intent";
    private static final String TAG = ForegroundNotificationEventReceiver.class.getSimpleName();
    private static final Tracer TRACER = new Tracer(TAG);

    public ForegroundNotificationEventReceiver() {
        super(ForegroundNotificationEventReceiver.class.getSimpleName());
    }

    @Override
    public void receive(Context context, @NonNull Intent intent) {
        // Actions are matched against enum constant names via toString(), so the sender must set
        // the action to exactly CLICK, DELETE or MORE_INFO; any other action, including null,
        // falls through to the error branch.
        if (ForegroundNotificationType.CLICK.toString().equals(intent.getAction())) {
            onNotificationClicked(context, intent);
        } else if (ForegroundNotificationType.DELETE.toString().equals(intent.getAction())) {
            onNotificationCancelled(intent);
        } else if (ForegroundNotificationType.MORE_INFO.toString().equals(intent.getAction())) {
            onMoreInfoClicked(context, intent);
        } else {
            TRACER.traceError(new RuntimeException("Unknown intent action passed in."));
        }
    }

    private void onNotificationClicked(Context context, @NonNull Intent notificationIntent) {
        if ((notificationIntent.getExtras() != null) && notificationIntent.getExtras().containsKey(FOREGROUND_NOTIFICATION_CLICK_INTENT_KEY)) {
            Intent launchIntent = (Intent) notificationIntent.getExtras().getParcelable(FOREGROUND_NOTIFICATION_CLICK_INTENT_KEY);
            // The click is logged before startActivity, so it is recorded even if the launch then
            // fails.
            logForegroundNotificationClickEventWithIntent(EventTypes.VD_FOREGROUND_NOTIFICATION_CLICK, "onNotificationClicked", notificationIntent, launchIntent);
            context.startActivity(launchIntent);
        } else {
            TRACER.traceError(new RuntimeException("onNotificationClicked: no extra intent with key \""
                    + FOREGROUND_NOTIFICATION_CLICK_INTENT_KEY + "\"."));
        }
    }

    private void onNotificationCancelled(@NonNull Intent intent) {
        // A dismissal only logs an event; the map holds at most the run_id entry.
        Map<String, String> eventDetailValues = new HashMap<>();
        addRunIdToEventDetailValues(eventDetailValues, intent);
        generalEventLogger().logNoLoc(EventTypes.VD_FOREGROUND_NOTIFICATION_CANCEL,
                getClass(), "onNotificationCancelled", eventDetailValues);
    }

    private void onMoreInfoClicked(Context context, @NonNull Intent intent) {
        if ((intent.getExtras() != null) && intent.getExtras().containsKey(MORE_INFO_URL_KEY)) {
            Intent webviewIntent = new Intent(context, DataOptOutWebViewActivity.class);
            String moreInfoUrl = intent.getExtras().getString(MORE_INFO_URL_KEY);
            logForegroundNotificationMoreInfoClickEventWithUrl(EventTypes.VD_FOREGROUND_NOTIFICATION_MORE_INFO, "onMoreInfoClicked", intent, moreInfoUrl);

            webviewIntent.putExtra(MORE_INFO_URL_KEY, moreInfoUrl);
            // NEW_TASK is required to start an activity from a receiver's non-activity context,
            // and CLEAR_TASK clears any existing task the activity would join before it starts.
            webviewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(webviewIntent);
        } else {
            TRACER.traceError(new RuntimeException("onMoreInfoClicked: no extra url with key \"" + MORE_INFO_URL_KEY + "\"."));
        }
    }

    private void logForegroundNotificationClickEventWithIntent(EventTypes eventType, String method, Intent notificationIntent, Intent launchIntent) {
        Map<String, String> eventDetailValues = new HashMap<>();
        addRunIdToEventDetailValues(eventDetailValues, notificationIntent);

        // Explicit intents carry a component and implicit ones have none, so the class name is
        // recorded only for explicit launch intents.
        if (launchIntent.getComponent() != null) {
            eventDetailValues.put(LAUNCH_INTENT_KEY, launchIntent.getComponent().getClassName());
        }

        generalEventLogger().logNoLoc(eventType, getClass(), method, eventDetailValues);
    }

    private void logForegroundNotificationMoreInfoClickEventWithUrl(EventTypes eventType, String method, Intent notificationIntent, String url) {
        Map<String, String> eventDetailValues = new HashMap<>();
        addRunIdToEventDetailValues(eventDetailValues, notificationIntent);
        // The URL is recorded as it is, which includes null if the key was present with a null
        // value.
        eventDetailValues.put(MORE_INFO_URL_KEY, url);
        generalEventLogger().logNoLoc(eventType, getClass(), method, eventDetailValues);
    }

    private void addRunIdToEventDetailValues(Map<String, String> eventDetailValues, Intent intent) {
        // run_id is optional; without it the event is logged with no run identifier rather than
        // failing.
        if ((intent.getExtras() != null) && intent.getExtras().containsKey("run_id")) {
            eventDetailValues.put("run_id", intent.getExtras().getString("run_id"));
        }
    }

    /**
     * Package-visible seam returning the shared singleton, so tests can override it to capture
     * logged events.
     */
    @VisibleForTesting
    GeneralEventLogger generalEventLogger() {
        return GeneralEventLogger.INSTANCE;
    }

    /**
     * The constant names double as the intent action strings matched in receive.
     */
    public enum ForegroundNotificationType {
        CLICK, DELETE, MORE_INFO
    }
}
