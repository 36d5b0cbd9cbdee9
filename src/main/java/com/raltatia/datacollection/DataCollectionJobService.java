package com.raltatia.datacollection;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.PersistableBundle;

/**
 * Runs a scheduled operation as a job that needs a network. A new operation replaces the pending
 * one.
 */
public class DataCollectionJobService extends JobService implements DataCollectionScheduler {
    static final int JOB_ID = 69_301;

    @Override
    public void schedule(Context context, int operation) {
        PersistableBundle extras = new PersistableBundle();
        extras.putInt(DataCollectionTask.EXTRA_OPERATION, operation);
        JobInfo.Builder builder = new JobInfo.Builder(JOB_ID, new ComponentName(context, DataCollectionJobService.class))
            .setExtras(extras)
            .setOverrideDeadline(60_000L);
        if (operation != DataCollectionTask.STOP) {
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        }
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        scheduler.schedule(builder.build());
    }

    @Override
    public boolean onStartJob(final JobParameters parameters) {
        final int operation = parameters.getExtras().getInt(DataCollectionTask.EXTRA_OPERATION, -1);
        new Thread(() -> {
            DataCollectionTask.run(getApplicationContext(), operation);
            jobFinished(parameters, false);
        }, "raltatia-collection").start();
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters parameters) {
        return true;
    }
}
