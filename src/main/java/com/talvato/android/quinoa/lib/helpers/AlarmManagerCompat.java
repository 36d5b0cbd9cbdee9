/*
 * Wraps an AlarmManager so callers schedule exact or inexact alarms through one method each. The
 * wrapper picks the call the running Android version supports. cancel passes straight through to
 * the wrapped manager.
 */
package com.talvato.android.quinoa.lib.helpers;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.os.Build;

public class AlarmManagerCompat {

    private AlarmManager alarmManager;

    public AlarmManagerCompat(AlarmManager alarmManager) {
        this.alarmManager = alarmManager;
    }

    /**
     * Lint's API check is suppressed because each newer call is guarded by an SDK_INT comparison.
     * From Marshmallow on, the alarm may also fire while the device is in Doze.
     */
    @SuppressLint("NewApi")
    public void setExact(int type, long triggerAtMillis, PendingIntent operation) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(type, triggerAtMillis, operation);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(type, triggerAtMillis, operation);
        } else {
            // we don't have exact available so do our best
            alarmManager.set(type, triggerAtMillis, operation);
        }
    }

    /**
     * Before Marshmallow this is plain set(), so only the exact variant gains precision on KitKat.
     */
    @SuppressLint("NewApi")
    public void setInexact(int type, long triggerAtMillis, PendingIntent operation) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setAndAllowWhileIdle(type, triggerAtMillis, operation);
        } else {
            // we don't have setAndAllowWhileIdle available so do our best
            alarmManager.set(type, triggerAtMillis, operation);
        }
    }

    public void cancel(PendingIntent operation) {
        alarmManager.cancel(operation);
    }
}
