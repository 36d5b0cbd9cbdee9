/*
 * Builds JobScheduler JobInfo objects for a JobService class in three shapes: an immediate
 * one-shot job, a periodic job and a delayed one-time job. Job ids come from the hash of the class
 * name, so each class maps to one fixed one-shot id and one fixed periodic id. The nested
 * JobSchedulerTaskParams holds optional settings as nullable fields and refuses to mix a minimum
 * latency with a period. It also supplies a default for anything left unset when a builder method
 * reads it.
 */
package com.talvato.android.quinoa.lib.helpers;

import android.app.job.JobInfo;
import android.app.job.JobService;
import android.content.ComponentName;
import android.os.Build;
import android.os.PersistableBundle;
import android.support.annotation.RequiresApi;
import android.support.annotation.VisibleForTesting;

import com.talvato.android.quinoa.lib.QuinoaContext;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
public final class JobSchedulerTaskHelper {

    // The minimum scheduling latency for Job Scheduler tasks
    public static final long MIN_WINDOW_START_SECS = 0L;

    /**
     * With this zero deadline and zero latency, the one-shot job is due at once.
     */
    public static final long MIN_FIRST_FIRE_SECS = 0L;

    // Subtracted from the class hash code so periodic job ids differ from one-shot job ids
    private static final int CLASS_HASHCODE_TO_JOBID_PERIODIC_OFFSET = 1;

    private JobSchedulerTaskHelper() {
    }

    public static int getOneShotJobid(Class<? extends JobService> jobServiceClass) {
        // getCanonicalName returns null for anonymous and local classes, which would throw here.
        // Only named classes can be passed.
        return jobServiceClass.getCanonicalName().hashCode();
    }

    public static int getPeriodicJobid(Class<? extends JobService> jobServiceClass) {
        // Example: a class whose name hashes to 1000 gets one-shot id 1000 and periodic id 999.
        // Integer.MIN_VALUE minus one wraps to Integer.MAX_VALUE.
        return jobServiceClass.getCanonicalName().hashCode() - CLASS_HASHCODE_TO_JOBID_PERIODIC_OFFSET;
    }

    /**
     * One shot tasks - uses JobInfo.Builder.setMinimumLatency and JobInfo.Builder.setOverrideDeadline
     */
    public static JobInfo buildOneShotJobInfo(Class<? extends JobService> jobServiceClass, PersistableBundle bundle, QuinoaContext quinoaContext) {
        // We store our task params in a helper class
        JobSchedulerTaskParams taskParams = new JobSchedulerTaskParams();
        // Network type falls back to NETWORK_TYPE_ANY, and charging and idle fall back to false,
        // through the params getters.
        taskParams.setNewMinumLatency(MIN_WINDOW_START_SECS);
        taskParams.setNewOverrideDeadline(MIN_FIRST_FIRE_SECS);
        taskParams.setNewExtras(bundle);

        int jobId = getOneShotJobid(jobServiceClass);
        // This uses the Class-based ComponentName constructor, while the other builders pass
        // getName. For nested classes getName differs from the canonical name used for the id.
        ComponentName jobServiceComponentName = new ComponentName(quinoaContext.getContext(), jobServiceClass);
        return new JobInfo.Builder(jobId, jobServiceComponentName)
                .setMinimumLatency(taskParams.getNewMinumLatency())
                .setOverrideDeadline(taskParams.getNewOverrideDeadline())
                .setRequiredNetworkType(taskParams.getNewNetworkType())
                .setRequiresCharging(taskParams.getNewRequiresCharging())
                .setRequiresDeviceIdle(taskParams.getNewRequiresIdle())
                .setExtras(taskParams.getNewExtras())
                .build();
    }

    /**
     * Periodic tasks - uses JobInfo.Builder.setPeriodic
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public static JobInfo buildPeriodicTask(Class<? extends JobService> jobServiceClass, JobSchedulerTaskParams taskParams, QuinoaContext quinoaContext) {
        String className = jobServiceClass.getName();
        int jobId = getPeriodicJobid(jobServiceClass);
        ComponentName jobName = new ComponentName(quinoaContext.getContext(), className);
        // setPeriodic(interval, flex) receives the override deadline as its flex. With no deadline
        // set, getNewOverrideDeadline falls back to the period. Example: a period of 900000 ms
        // with no deadline gives a flex of 900000.
        return new JobInfo.Builder(jobId, jobName)
                // flexMillis
                .setPeriodic(taskParams.getNewPeriod(), taskParams.getNewOverrideDeadline())
                .setRequiredNetworkType(taskParams.getNewNetworkType())
                // Limit the request based on network provider and charger states.
                .setRequiresCharging(taskParams.getNewRequiresCharging())
                .setRequiresDeviceIdle(taskParams.getNewRequiresIdle())
                .setExtras(taskParams.getNewExtras())
                .build();
    }

    /**
     * Build the task configuration for delayed task.
     * Delayed task are only usable with no repeat period.
     * We set initial delay and deadline.
     */
    public static JobInfo buildDelayedTask(Class<? extends JobService> jobServiceClass, JobSchedulerTaskParams taskParams, QuinoaContext quinoaContext) {
        String className = jobServiceClass.getName();
        // Delayed jobs share the periodic id of the class, not its one-shot id.
        int jobId = getPeriodicJobid(jobServiceClass);
        ComponentName jobName = new ComponentName(quinoaContext.getContext(), className);
        // Without an explicit deadline the deadline equals the latency. Example: a 5000 ms delay
        // also gets a 5000 ms deadline, so the job runs then even if its constraints are unmet.
        return new JobInfo.Builder(jobId, jobName)
                // Initial delay
                .setMinimumLatency(taskParams.getNewMinumLatency())
                // Deadline
                .setOverrideDeadline(taskParams.getNewOverrideDeadline())
                .setRequiredNetworkType(taskParams.getNewNetworkType())
                // Limit the request based on network provider and charger states.
                .setRequiresCharging(taskParams.getNewRequiresCharging())
                .setRequiresDeviceIdle(taskParams.getNewRequiresIdle())
                .setExtras(taskParams.getNewExtras())
                .build();
    }

    /**
     * Each field stays null until its setter runs. This lets the getters tell an unset value from
     * an explicit zero and pick defaults.
     */
    public static class JobSchedulerTaskParams {

        private Long newMinumLatency;
        private Long newOverrideDeadline;
        private Long newPeriod;
        private Integer newNetworkType;
        private Boolean newRequiresCharging;
        private Boolean newRequiresIdle;
        private PersistableBundle newExtras;

        @VisibleForTesting(otherwise = 0)
        long getNewMinumLatency() {
            return newMinumLatency == null ? 0L : newMinumLatency;
        }

        /**
         * Latency and period are mutually exclusive, so whichever of the two setters runs second
         * throws. A negative value is clamped, for example -5 becomes 0.
         */
        public void setNewMinumLatency(long newMinumLatency) {
            if (newPeriod != null) {
                throw new RuntimeException("Value for newPeriodic already set. Minimum latency is not allowed on a task that has a Period Value.");
            }
            if (newMinumLatency < 0L) {
                newMinumLatency = 0L;
            }
            this.newMinumLatency = newMinumLatency;
        }

        @VisibleForTesting(otherwise = 0)
        long getNewPeriod() {
            return newPeriod == null ? 0L : newPeriod;
        }

        public void setNewPeriod(long newPeriodic) {
            if (newMinumLatency != null) {
                throw new RuntimeException("Value for newMinimumLatency already set. Periodic is not allowed on a task that has a minimumLatency Value.");
            }
            if (newPeriodic < 0L) {
                newPeriodic = 0L;
            }
            this.newPeriod = newPeriodic;
        }

        @VisibleForTesting(otherwise = 0)
        long getNewOverrideDeadline() {
            // Falls back in order: explicit deadline, then period, then latency, then 0. Example:
            // a period of 60000 with no deadline gives 60000, and nothing set gives 0.
            return (newOverrideDeadline == null) ?
                    (newPeriod == null ?
                            (newMinumLatency == null ? 0L : getNewMinumLatency())
                            : getNewPeriod())
                    : newOverrideDeadline;
        }

        /**
         * Unlike latency and period, the deadline is not clamped, so a negative value reaches the
         * JobInfo builder unchanged.
         */
        public void setNewOverrideDeadline(long newOverrideDeadline) {
            this.newOverrideDeadline = newOverrideDeadline;
        }

        @VisibleForTesting(otherwise = 0)
        int getNewNetworkType() {
            return newNetworkType == null ? JobInfo.NETWORK_TYPE_ANY : newNetworkType;
        }

        public void setNewNetworkType(int newNetworkType) {
            this.newNetworkType = newNetworkType;
        }

        @VisibleForTesting(otherwise = 0)
        boolean getNewRequiresCharging() {
            return newRequiresCharging == null ? false : newRequiresCharging;
        }

        @VisibleForTesting(otherwise = 0)
        void setNewRequiresCharging(boolean newRequiresCharging) {
            this.newRequiresCharging = newRequiresCharging;
        }

        public boolean getNewRequiresIdle() {
            return newRequiresIdle == null ? false : newRequiresIdle;
        }

        public void setNewRequiresIdle(boolean newRequiresIdle) {
            this.newRequiresIdle = newRequiresIdle;
        }

        public PersistableBundle getNewExtras() {
            // When unset, each call returns a new empty bundle, so the builders always pass
            // non-null extras.
            return newExtras == null ? new PersistableBundle() : newExtras;
        }

        public void setNewExtras(PersistableBundle newExtras) {
            this.newExtras = newExtras;
        }

    }
}
