/*
 * Computes repeating schedule instants in epoch milliseconds and formats instants as day and clock
 * strings in the device's default time zone.
 */
package org.torvodor.timing;

import java.util.Calendar;
import java.util.Locale;

public class GetTimes {

    /**
     * Finds the first slot start + k·schedule strictly after now, or returns start itself if it is
     * not yet past. For example, start 1000, schedule 500 and now 2200 give (1200/500)+1 = 3, then
     * 1000+1500 = 2500. A zero schedule throws ArithmeticException.
     */
    public Long getNextExecutionInMillis(long timeStartInMillis, long scheduleInMillis){
        if (System.currentTimeMillis() > timeStartInMillis) {
            Long result = ((Long.valueOf(System.currentTimeMillis()) - timeStartInMillis) / scheduleInMillis)+1;
            return timeStartInMillis+(scheduleInMillis * result);
        }else{
            return timeStartInMillis;
        }
    }

    public Long getNextExecutionInMillisSameTime(Long timeStartInMillis){
        return getNextExecutionInMillis(timeStartInMillis,24*60*60*1000);
    }


    public Long daysHoursMinutesToMillis(Long days, Long hours, Long minutes){
        return (days*24*60*60*1000)+(hours*60*60*1000)+(minutes*60*1000);
    }

    public String dayString(Long timeInMillis){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        // Calendar months are zero-based, hence the +1.
        return String.format(Locale.ENGLISH,"%02d-%02d-%d", calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH)+1, calendar.get(Calendar.YEAR));
    }

    public  String timeString(Long timeInMillis){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        return String.format(Locale.ENGLISH,"%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
    }
}
