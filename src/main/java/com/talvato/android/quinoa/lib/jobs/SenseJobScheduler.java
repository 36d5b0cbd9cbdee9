package com.talvato.android.quinoa.lib.jobs;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.talvato.android.quinoa.lib.BaseGcmTaskService;
import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.SenseJobService;
import com.talvato.android.quinoa.lib.TimeConstants;
import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.helpers.GcmNetworkManagerHelper;
import com.talvato.android.quinoa.lib.helpers.JobSchedulerTaskHelper;

/**
 * Schedules the SDK's jobs on the Android job scheduler where the device has it (API 22+) and a job
 * service class is given, otherwise on GcmNetworkManager with the task service class.
 */
public class SenseJobScheduler {

    /** Extra holding the task tag that the job service passes on to its task. */
    public static final String EXTRA_TASK_TAG = "SenseJobScheduler_task.tag";

    private static final Tracer TRACER = new Tracer(SenseJobScheduler.class.getSimpleName());

    private final QuinoaContext quinoaContext;
    private final GcmNetworkManager gcmNetworkManager;

    public SenseJobScheduler(QuinoaContext quinoaContext, GcmNetworkManager gcmNetworkManager) {
        this.quinoaContext = quinoaContext;
        this.gcmNetworkManager = gcmNetworkManager;
    }

    public static SenseJobScheduler buildForPeriodicServices(QuinoaContext quinoaContext) {
        return new SenseJobScheduler(quinoaContext, quinoaContext.getGcmNetworkManager());
    }

    public boolean shouldUseAnyJobSchedulerApi() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    /**
     * Schedules the request to repeat every interval. A job already scheduled for the class is kept
     * unless the request says to update it.
     */
    public void scheduleJob(SenseJobRequest request) {
        if (shouldUseAnyJobSchedulerApi() && request.getJobServiceClass() != null) {
            JobScheduler jobScheduler = quinoaContext.getJobScheduler();
            int jobId = JobSchedulerTaskHelper.getPeriodicJobid(request.getJobServiceClass());
            if (!request.isUpdateCurrent() && isJobPending(jobScheduler, jobId)) {
                TRACER.trace("Job already scheduled: " + request.getTag());
                return;
            }
            JobSchedulerTaskHelper.JobSchedulerTaskParams params = new JobSchedulerTaskHelper.JobSchedulerTaskParams();
            params.setNewNetworkType(request.requiresNetwork() ? JobInfo.NETWORK_TYPE_ANY : JobInfo.NETWORK_TYPE_NONE);
            PersistableBundle extras = toPersistableBundle(request.getBundle(), request.getTag());
            extras.putLong(SenseJobService.JOB_INTERVAL_BUNDLE_KEY, request.getIntervalSecs());
            params.setNewExtras(extras);
            JobInfo jobInfo;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                params.setNewPeriod(request.getIntervalMs());
                jobInfo = JobSchedulerTaskHelper.buildPeriodicTask(request.getJobServiceClass(), params, quinoaContext);
            } else {
                params.setNewMinumLatency(request.getIntervalMs());
                jobInfo = JobSchedulerTaskHelper.buildDelayedTask(request.getJobServiceClass(), params, quinoaContext);
            }
            jobScheduler.schedule(jobInfo);
        } else {
            gcmNetworkManager.schedule(GcmNetworkManagerHelper.buildPeriodicTask(request.getGcmTaskServiceClass(),
                    request.getTag(), request.getIntervalSecs(), request.isUpdateCurrent()));
        }
        TRACER.trace("Scheduled " + request);
    }

    /**
     * Runs the request's job once at the given time, in place of its periodic job; the collector's
     * next enableAll schedules the periodic job again.
     */
    public void scheduleJobAt(SenseJobRequest request, long firstFireTimeMillis) {
        long delayMillis = Math.max(0L, firstFireTimeMillis - System.currentTimeMillis());
        if (shouldUseAnyJobSchedulerApi() && request.getJobServiceClass() != null) {
            JobSchedulerTaskHelper.JobSchedulerTaskParams params = new JobSchedulerTaskHelper.JobSchedulerTaskParams();
            params.setNewNetworkType(request.requiresNetwork() ? JobInfo.NETWORK_TYPE_ANY : JobInfo.NETWORK_TYPE_NONE);
            params.setNewMinumLatency(delayMillis);
            params.setNewExtras(toPersistableBundle(request.getBundle(), request.getTag()));
            quinoaContext.getJobScheduler().schedule(
                    JobSchedulerTaskHelper.buildDelayedTask(request.getJobServiceClass(), params, quinoaContext));
        } else {
            long delaySecs = TimeConstants.MILLISECOND.asSeconds(delayMillis);
            gcmNetworkManager.schedule(GcmNetworkManagerHelper.buildOneoffTask(request.getGcmTaskServiceClass(),
                    request.getTag(), request.getBundle(), delaySecs, delaySecs + 1, true));
        }
        TRACER.trace("Scheduled " + request + " at " + firstFireTimeMillis);
    }

    public void cancelJob(Class<? extends SenseJobService> jobServiceClass,
                          Class<? extends BaseGcmTaskService> gcmTaskServiceClass) {
        if (jobServiceClass != null && shouldUseAnyJobSchedulerApi()) {
            JobScheduler jobScheduler = quinoaContext.getJobScheduler();
            jobScheduler.cancel(JobSchedulerTaskHelper.getOneShotJobid(jobServiceClass));
            jobScheduler.cancel(JobSchedulerTaskHelper.getPeriodicJobid(jobServiceClass));
        }
        if (gcmTaskServiceClass != null) {
            gcmNetworkManager.cancelAllTasks(gcmTaskServiceClass);
        }
    }

    public void triggerInstantly(Class<? extends SenseJobService> jobServiceClass,
                                 Class<? extends BaseGcmTaskService> gcmTaskServiceClass,
                                 Bundle extras, boolean requiresNetwork, boolean requiresCharging) {
        triggerInstantly(jobServiceClass, gcmTaskServiceClass, gcmTaskServiceClass.getSimpleName(),
                extras, requiresNetwork, requiresCharging);
    }

    /** Runs the job once, as soon as the scheduler allows. */
    public void triggerInstantly(Class<? extends SenseJobService> jobServiceClass,
                                 Class<? extends BaseGcmTaskService> gcmTaskServiceClass, String tag,
                                 Bundle extras, boolean requiresNetwork, boolean requiresCharging) {
        if (shouldUseAnyJobSchedulerApi() && jobServiceClass != null) {
            JobInfo jobInfo = JobSchedulerTaskHelper.buildOneShotJobInfo(jobServiceClass,
                    toPersistableBundle(extras, tag), quinoaContext);
            quinoaContext.getJobScheduler().schedule(jobInfo);
        } else {
            gcmNetworkManager.schedule(GcmNetworkManagerHelper.buildOneoffTask(gcmTaskServiceClass, tag, extras));
        }
    }

    private static boolean isJobPending(JobScheduler jobScheduler, int jobId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return jobScheduler.getPendingJob(jobId) != null;
        }
        for (JobInfo job : jobScheduler.getAllPendingJobs()) {
            if (job.getId() == jobId) {
                return true;
            }
        }
        return false;
    }

    private static PersistableBundle toPersistableBundle(Bundle bundle, String tag) {
        PersistableBundle persistableBundle = new PersistableBundle();
        persistableBundle.putString(EXTRA_TASK_TAG, tag);
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value instanceof String) {
                    persistableBundle.putString(key, (String) value);
                } else if (value instanceof Integer) {
                    persistableBundle.putInt(key, (Integer) value);
                } else if (value instanceof Long) {
                    persistableBundle.putLong(key, (Long) value);
                } else if (value instanceof Double) {
                    persistableBundle.putDouble(key, (Double) value);
                } else if (value instanceof Boolean) {
                    persistableBundle.putBoolean(key, (Boolean) value);
                }
            }
        }
        return persistableBundle;
    }
}
