package org.torvodor.support;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

import org.torvodor.settings.GetGeneralSettings;

/**
 * The update job that UpdateJobScheduler schedules: fetches the general settings when the last
 * fetch is older than the background interval; the fetch finishes the job through
 * UpdateJobScheduler.finishJob.
 */
public class UpdateJobService extends JobService {

    /**
     * True while the fetch runs on its own thread; false when nothing was due, so the job is done.
     */
    @Override
    public boolean onStartJob(JobParameters job) {
        return new GetGeneralSettings().checkIfUpdateNecessaryAndDo(this, null, job, null);
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        return false;
    }
}
