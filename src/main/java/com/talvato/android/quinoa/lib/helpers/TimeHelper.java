package com.talvato.android.quinoa.lib.helpers;

import android.os.SystemClock;

import java.util.Calendar;

public class TimeHelper {

    public long getCurrentTimeInMills() {
        return System.currentTimeMillis();
    }

    public long getElapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }

    /** Whether the calendar's hour lies in [startHour, endHour], wrapping past midnight. */
    public boolean isWithinRestrictedTimeWindow(Calendar calendar, int startHour, int endHour) {
        if (startHour == endHour) {
            return false;
        }
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        if (startHour < endHour) {
            return hour >= startHour && hour <= endHour;
        }
        return hour >= startHour || hour <= endHour;
    }
}
