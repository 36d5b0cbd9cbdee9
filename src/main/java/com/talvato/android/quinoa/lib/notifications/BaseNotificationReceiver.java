package com.talvato.android.quinoa.lib.notifications;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.talvato.android.quinoa.lib.BaseAsyncReceiver;
import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.helpers.TimeHelper;
import com.talvato.android.quinoa.lib.jobs.SenseJobScheduler;

/**
 * Base of the survey notification receivers: records what happened to a notification and has the
 * event uploaded, and tells the host app.
 */
public abstract class BaseNotificationReceiver extends BaseAsyncReceiver {

    public BaseNotificationReceiver(String tag) {
        super(tag);
    }

    protected QuinoaContext getQuinoaContext(Context context) {
        return new QuinoaContext(context);
    }

    protected TimeHelper getTimeHelper() {
        return new TimeHelper();
    }

    /** Saves the notification event (a QuinoaNotificationEventType action id) and triggers its upload. */
    protected void saveAndSendEvent(QuinoaContext quinoaContext, String notificationId, int actionId) {
        new QuinoaNotificationEventsManager(quinoaContext).saveNotificationEvent(
                new QuinoaNotificationEvent(notificationId, actionId, getTimeHelper().getCurrentTimeInMills()));
        SenseJobScheduler.buildForPeriodicServices(quinoaContext).triggerInstantly(
                NotificationEventUploaderJobService.class, NotificationEventUploaderGcmService.class,
                new Bundle(), true, false);
    }

    /** Broadcasts the intent to the host app only. */
    protected void notifyClients(Context context, Intent intent) {
        PackageInfo packageInfo = new QuinoaContext(context).getPackageInfo();
        if (packageInfo != null) {
            intent.setPackage(packageInfo.packageName);
        }
        context.sendBroadcast(intent);
    }
}
