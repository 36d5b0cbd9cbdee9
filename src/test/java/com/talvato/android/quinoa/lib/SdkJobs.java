package com.talvato.android.quinoa.lib;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.os.PersistableBundle;

import org.robolectric.Robolectric;

import java.lang.reflect.Constructor;

import static org.junit.Assert.assertNotNull;

/** Runs a job the SDK scheduled the way the job scheduler does: its service with its parameters. */
final class SdkJobs {

    private SdkJobs() {
    }

    static void run(Application app, int jobId) throws Exception {
        JobInfo job = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(jobId);
        assertNotNull("job " + jobId + " not scheduled", job);
        SenseJobService service = Robolectric.buildService(
                Class.forName(job.getService().getClassName()).asSubclass(SenseJobService.class)).create().get();
        service.doWork(jobParameters(job.getId(), job.getExtras()));
    }

    /** JobParameters as the scheduler hands them over: the job id and its extras. */
    private static JobParameters jobParameters(int jobId, PersistableBundle extras) throws Exception {
        Constructor<?> constructor = null;
        for (Constructor<?> candidate : JobParameters.class.getDeclaredConstructors()) {
            if (constructor == null || candidate.getParameterCount() > constructor.getParameterCount()) {
                constructor = candidate;
            }
        }
        Class<?>[] types = constructor.getParameterTypes();
        Object[] args = new Object[types.length];
        boolean idSet = false;
        for (int i = 0; i < types.length; i++) {
            if (types[i] == int.class) {
                args[i] = idSet ? 0 : jobId;
                idSet = true;
            } else if (types[i] == boolean.class) {
                args[i] = false;
            } else if (types[i] == PersistableBundle.class) {
                args[i] = extras;
            }
        }
        constructor.setAccessible(true);
        return (JobParameters) constructor.newInstance(args);
    }
}
