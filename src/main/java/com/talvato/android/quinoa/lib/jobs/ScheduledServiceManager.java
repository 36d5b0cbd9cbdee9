package com.talvato.android.quinoa.lib.jobs;

import android.content.SharedPreferences;

import com.talvato.android.quinoa.lib.helpers.TimeHelper;

import java.util.Calendar;
import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.TimeConstants;
import com.talvato.android.quinoa.lib.Tracer;

/**
 * Component that manage the information related to services that are scheduled to run multiple times
 * Those service can be Services or event JobServices.
 * Information persisted is:
 *  - the last time the service was executed
 *  - the last time the service was successfully executed
 */
public class ScheduledServiceManager {
    /**
     * Doubles as the preferences file name and the tracer tag.
     */
    static final String SCHEDULED_SERVICE_MANAGER_STORE = "ScheduledServiceManager";
    static final String LAST_EXECUTION_TIME_PREFIX = "last_execution_time_";
    static final String LAST_SUCCESS_EXECUTION_TIME_PREFIX = "last_success_execution_time_";

    private static final Tracer TRACER = new Tracer(SCHEDULED_SERVICE_MANAGER_STORE);

    private TimeHelper timeHelper;
    private SharedPreferences preferences;

    public ScheduledServiceManager(QuinoaContext quinoaContext, TimeHelper timeHelper) {
        this.preferences = quinoaContext.getMultiProcessSharedPreferences(SCHEDULED_SERVICE_MANAGER_STORE);
        this.timeHelper = timeHelper;
    }

    /**
     * Save the last execution time for the service or job service
     * @param jobServiceName the service name
     * @return true if the information was persisted
     */
    public boolean saveLastExecutionTime(String jobServiceName) {
        TRACER.trace("Saving last execution time for " + jobServiceName);
        // commit() writes synchronously and reports success, which is what the returned boolean
        // carries.
        return preferences.edit().putLong(LAST_EXECUTION_TIME_PREFIX + jobServiceName,
                timeHelper.getCurrentTimeInMills()).commit();
    }

    /**
     * Get when the execution last occurred
     * @param jobServiceName the service name
     * @return a time in millis. 0 if it has never executed
     */
    public long getLastExecutionTime(String jobServiceName) {
        // Keys are the prefix plus the service name, so each service is tracked independently.
        return preferences.getLong(LAST_EXECUTION_TIME_PREFIX + jobServiceName, 0);
    }

    /**
     * Save the last success execution time for the service or job service
     * @param jobServiceName the service name
     * @return true if the information was persisted
     */
    public boolean saveLastSuccessExecutionTime(String jobServiceName) {
        TRACER.trace("Saving last success execution time for " + jobServiceName);
        return preferences.edit().putLong(LAST_SUCCESS_EXECUTION_TIME_PREFIX + jobServiceName,
                timeHelper.getCurrentTimeInMills()).commit();
    }

    /**
     * Get when the execution succeeded last time
     * @param jobServiceName the service name
     * @return a time in millis. 0 if it has never succeeded
     */
    public long getLastSuccessExecutionTime(String jobServiceName) {
        return preferences.getLong(LAST_SUCCESS_EXECUTION_TIME_PREFIX + jobServiceName, 0);
    }

    /**
     * Clears all job service information
     * @return true if it worked
     */
    public boolean clearAllInfo() {
        // Removes every key in this store: both timestamps for all services.
        return preferences.edit().clear().commit();
    }

    /**
     * Compute when should the first execution of the job be, in seconds,
     * based on the last execution time and the interval
     * @param jobServiceName the job service name
     * @param intervalSeconds the execution interval
     * @return the first execution in seconds, or -1 if it should not fire
     */
    public long computeFirstFireInSeconds(String jobServiceName, long intervalSeconds) {
        // A service that has never run fires in 5 s. Otherwise the result is 5 when less than 5 s
        // remain or the run is overdue, and -1 when the run is still further off. For example,
        // with an interval of 3600 s and a last run 3598 s ago, about 2 s remain, so the result is
        // 5.
        long lastExecutionTime = getLastExecutionTime(jobServiceName);
        if (lastExecutionTime != 0) {
            long nextFire = (lastExecutionTime +
                    (TimeConstants.MILLISECOND.fromSeconds(intervalSeconds)) - timeHelper.getCurrentTimeInMills());
            if (TimeConstants.MILLISECOND.asSeconds(nextFire) < 5) {
                TRACER.trace("Computer First Fire for " + jobServiceName + " at 5s");
                return 5;
            } else {
                TRACER.trace("Computer First Fire for " + jobServiceName + " NOT FIRING");
                return -1;
            }
        } else {
            TRACER.trace("Computer First Fire for " + jobServiceName + " at 5s");
            return 5;
        }
    }

    /**
     * Returns an absolute time in epoch milliseconds, never earlier than now. A service that has
     * never run starts from 0, so this normally yields now. For example, with the last run at
     * 10:00 and an interval of 1 h: at 10:30 the result is 11:00, and at 11:30 it is now.
     */
    public long computeFirstFireTimeInMillis(String jobServiceName, long intervalMillis) {
        long nextFire = getLastExecutionTime(jobServiceName) + intervalMillis;
        if (nextFire > timeHelper.getCurrentTimeInMills()) {
            TRACER.trace("Computer First Fire for " + jobServiceName + " at " + nextFire
                    + "ms restricted time window cause");
            return nextFire;
        } else {
            TRACER.trace("Computer First Fire for " + jobServiceName + " at "
                    + timeHelper.getCurrentTimeInMills()+ "ms");
            return timeHelper.getCurrentTimeInMills();
        }
    }

    public long computeFirstFireTimeInMillis(String jobServiceName, long intervalMillis,
                                             int startHourInclusive, int endHourInclusive) {
        long computeFirstFireTimeInMillis = computeFirstFireTimeInMillis(jobServiceName, intervalMillis);
        // Calendar.getInstance uses the default time zone, so the hour window is in local time.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(computeFirstFireTimeInMillis);

        if (timeHelper.isWithinRestrictedTimeWindow(calendar, startHourInclusive, endHourInclusive)) {
            TRACER.trace("Scheduled time is within restricted time window [" + startHourInclusive + ","
                    + endHourInclusive + "]. Adjusting...");
            int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
            // When the window does not cross midnight, the time moves forward to hour end+1 on the
            // same day. For example, with a window of 0–6, 03:40 becomes 07:00.
            if (currentHour <= endHourInclusive) {
                calendar.add(Calendar.HOUR_OF_DAY, (endHourInclusive - currentHour) + 1);
            } else {
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                calendar.set(Calendar.HOUR_OF_DAY, endHourInclusive + 1);
            }
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            TRACER.trace("Computer First Fire for " + jobServiceName + " at "
                    + timeHelper.getCurrentTimeInMills()+ "ms restricted time window cause");
            return  calendar.getTimeInMillis();
        } else {
            TRACER.trace("Computer First Fire for " + jobServiceName + " at "
                    + computeFirstFireTimeInMillis+ "ms");
            return computeFirstFireTimeInMillis;
        }
    }
}
