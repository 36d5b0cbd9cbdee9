package com.talvato.android.quinoa.lib.jobs;

import android.app.job.JobParameters;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.talvato.android.quinoa.lib.BaseGcmTaskService;
import com.talvato.android.quinoa.lib.SenseJobService;

/**
 * The job-scheduler side of a scheduled task: runs the same task as its GcmNetworkManager service
 * and finishes the job, asking for a retry when the task asks to be rescheduled.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
public abstract class GcmTaskJobService extends SenseJobService {

    protected abstract BaseGcmTaskService createTask();

    @Override
    public void doWork(JobParameters params) {
        Bundle extras = new Bundle(params.getExtras());
        int result = createTask().runFromJob(this, extras.getString(SenseJobScheduler.EXTRA_TASK_TAG), extras);
        jobFinished(params, result == GcmNetworkManager.RESULT_RESCHEDULE);
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return true;
    }
}
