package com.talvato.android.quinoa.lib.notifications;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.talvato.android.quinoa.lib.BaseReceiver;
import com.talvato.android.quinoa.lib.QuinoaContext;

/** Records a click on a notification that the host app showed for the SDK. */
public class ThirdPartyClickNotificationReceiver extends BaseReceiver {

    public ThirdPartyClickNotificationReceiver() {
        super("ThirdPartyClickNotificationReceiver");
    }

    @Override
    public void receive(Context context, @NonNull Intent intent) {
        String notificationId = intent.getStringExtra("extra_notification_id");
        if (notificationId == null) {
            return;
        }
        new QuinoaNotificationEventsManager(new QuinoaContext(context)).saveNotificationEvent(
                new QuinoaNotificationEvent(notificationId, QuinoaNotificationEventType.CLICKED.getActionId(),
                        System.currentTimeMillis()));
    }
}
