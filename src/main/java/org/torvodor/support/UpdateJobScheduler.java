package org.torvodor.support;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

/**
 * Keeps the general settings up to date in the background and finishes the job that did it.
 */
public class UpdateJobScheduler {

    /**
     * Schedules the update job once a day; the job fetches the configuration only when the last
     * fetch is older than the background interval (20 hours). Scheduling it again replaces it.
     */
    public void scheduleUpdate(Context context) {
        if (context != null) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            PendingIntent update = PendingIntent.getService(context, 0, new Intent(context, UpdateJobService.class), PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
                    AlarmManager.INTERVAL_DAY, update);
        }
    }

    /**
     * Tells the job service that ran the update that its job is done. Does nothing outside a job.
     */
    public void finishJob(Context context, JobParameters jobParameters) {
        if (jobParameters != null && context instanceof JobService) {
            ((JobService) context).jobFinished(jobParameters, false);
        }
    }
}
