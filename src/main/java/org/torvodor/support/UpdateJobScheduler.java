package org.torvodor.support;

import android.content.Context;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

import org.torvodor.settings.GetGeneralSettings;

/**
 * Keeps the general settings up to date in the background and finishes the job that did it.
 */
public class UpdateJobScheduler {

    /**
     * Runs the background settings check, which fetches the configuration only when the last
     * fetch is older than the background interval (20 hours).
     */
    public void scheduleUpdate(Context context) {
        if (context != null) {
            new GetGeneralSettings().checkIfUpdateNecessaryAndDo(context.getApplicationContext(), null, null, null);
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
