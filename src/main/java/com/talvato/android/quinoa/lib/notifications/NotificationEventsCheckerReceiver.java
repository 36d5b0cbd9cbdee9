/*
 * Hands every locally stored notification event to GcmNetworkManager for upload each time the
 * receiver runs. It reads the whole event set, records the last execution time under TAG, then
 * schedules one one-off NotificationEventUploaderService task per event. Each task's extras use
 * the uploader's own extra keys, so the uploader can rebuild the same event and remove it after a
 * successful upload.
 */
package com.talvato.android.quinoa.lib.notifications;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.Task;
import com.talvato.android.quinoa.lib.BaseAsyncReceiver;
import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.jobs.ScheduledServiceManager;
import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.helpers.GcmNetworkManagerHelper;
import com.talvato.android.quinoa.lib.helpers.TimeHelper;

import java.util.Set;

public class NotificationEventsCheckerReceiver extends BaseAsyncReceiver {

    public static final String TAG = "NotificationEventsCheckerReceiver";
    private static final Tracer TRACER = new Tracer(TAG);

    public NotificationEventsCheckerReceiver() {
        super(TAG);
    }

    @Override
    public void receiveAsync(Context context, @NonNull Intent intent) {
        QuinoaContext quinoaContext = getQuinoaContext(context);

        QuinoaNotificationEventsManager quinoaNotificationEventsManager =
                getQuinoaNotificationEventsManager(quinoaContext);
        Set<QuinoaNotificationEvent> notificationEvents = quinoaNotificationEventsManager.getAllNotificationEvents();

        TRACER.trace("Check for notification events and found : " + notificationEvents.size());

        ScheduledServiceManager scheduledServiceManager = getScheduledServiceManager(quinoaContext);
        // Saved before scheduling and regardless of the event count, so a check that finds no
        // events still counts as a run.
        scheduledServiceManager.saveLastExecutionTime(TAG);

        GcmNetworkManager gcmNetworkManager = getGcmNetworkManager(quinoaContext);

        for (QuinoaNotificationEvent notificationEvent : notificationEvents) {
            Bundle extra = new Bundle();
            extra.putString(NotificationEventUploaderService.EXTRA_NOTIFICATION_ID, notificationEvent.getNotificationId());
            extra.putInt(NotificationEventUploaderService.EXTRA_EVENT_ACTION_ID, notificationEvent.getActionId());
            extra.putLong(NotificationEventUploaderService.EXTRA_EVENT_TIMESTAMP, notificationEvent.getEventTimestamp());

            // Each task is tagged with the event's own tag and carries its id, action id and
            // timestamp, which the uploader reads back with the same keys.
            Task task = GcmNetworkManagerHelper.buildOneoffTask(
                    NotificationEventUploaderService.class, notificationEvent.getTag(), extra);
            gcmNetworkManager.schedule(task);
        }
    }

    @VisibleForTesting
    QuinoaContext getQuinoaContext(Context context) {
        return new QuinoaContext(context);
    }

    @VisibleForTesting
    QuinoaNotificationEventsManager getQuinoaNotificationEventsManager(QuinoaContext quinoaContext) {
        return new QuinoaNotificationEventsManager(quinoaContext);
    }

    @VisibleForTesting
    ScheduledServiceManager getScheduledServiceManager(QuinoaContext quinoaContext) {
        // Builds the manager with a new TimeHelper rather than taking one as a parameter.
        return new ScheduledServiceManager(quinoaContext, new TimeHelper());
    }

    @VisibleForTesting
    GcmNetworkManager getGcmNetworkManager(QuinoaContext quinoaContext) {
        return quinoaContext.getGcmNetworkManager();
    }
}
