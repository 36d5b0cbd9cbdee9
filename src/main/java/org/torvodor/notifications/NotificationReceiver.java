/*
 * Counts how many times an automatic notification was dismissed for each SSID and records when the
 * latest dismissal happened, storing both in private SharedPreferences files keyed by the SSID.
 */
package org.torvodor.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class NotificationReceiver extends BroadcastReceiver {

    /**
     * Returns 0 for a null context or an SSID never dismissed.
     */
    public final int getDismissedCount(Context context, String ssid) {
        if(context == null) return 0;

        SharedPreferences preferences = context.getSharedPreferences("AutomaticNotificationDismissedCount", Context.MODE_PRIVATE);
        return preferences.getInt(ssid, 0);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String ssid = intent.getStringExtra("SSID");

        SharedPreferences preferences = context.getSharedPreferences("AutomaticNotificationDismissedCount", Context.MODE_PRIVATE);
        // Example: a stored count of 2 becomes 3.
        preferences.edit().putInt(ssid, getDismissedCount(context, ssid) + 1).apply();

        preferences = context.getSharedPreferences("AutomaticNotificationDismissedLast", Context.MODE_PRIVATE);
        preferences.edit().putLong(ssid, System.currentTimeMillis()).apply();
    }
}
