/*
 * Holds the fixed settings for one recurring job: its interval in seconds, the updateCurrent flag,
 * the JobScheduler and GCM service classes that run it, its tag, its network and charging needs,
 * and a Bundle of extras. PeriodicServiceScheduler builds one per job and passes it to
 * SenseJobScheduler. Value equality and hashing cover every field.
 */
package com.talvato.android.quinoa.lib.jobs;

import android.os.Bundle;

import com.talvato.android.quinoa.lib.BaseGcmTaskService;
import com.talvato.android.quinoa.lib.SenseJobService;
import com.talvato.android.quinoa.lib.TimeConstants;

public class SenseJobRequest {

    private final long intervalSecs;
    /**
     * PeriodicServiceScheduler itself passes true only from updateAlarm and from the
     * restricted-window reschedule.
     */
    private final boolean updateCurrent;
    private final Class<? extends SenseJobService> jobServiceClass;
    private final Class<? extends BaseGcmTaskService> gcmTaskServiceClass;
    private final String tag;
    private final boolean requiresNetwork;
    private final boolean requiresCharging;
    /**
     * Stored as given, not copied, so later changes to the caller's Bundle show up here.
     */
    private final Bundle bundle;

    public SenseJobRequest(long intervalSecs, boolean updateCurrent,
                           Class<? extends SenseJobService> jobServiceClass,
                           Class<? extends BaseGcmTaskService> gcmTaskServiceClass,
                           String tag, boolean requiresNetwork,
                           boolean requiresCharging, Bundle bundle) {
        this.intervalSecs = intervalSecs;
        this.updateCurrent = updateCurrent;
        this.jobServiceClass = jobServiceClass;
        this.gcmTaskServiceClass = gcmTaskServiceClass;
        this.tag = tag;
        this.requiresNetwork = requiresNetwork;
        this.requiresCharging = requiresCharging;
        this.bundle = bundle;
    }

    public String getTag() {
        return tag;
    }

    public Class<? extends BaseGcmTaskService> getGcmTaskServiceClass() {
        return gcmTaskServiceClass;
    }

    public Class<? extends SenseJobService> getJobServiceClass() {
        return jobServiceClass;
    }

    public long getIntervalSecs() {
        return intervalSecs;
    }

    /**
     * Package-private millisecond view of the interval: 3600 s gives 3,600,000 ms.
     */
    long getIntervalMs() {
        return TimeConstants.MILLISECOND.fromSeconds(getIntervalSecs());
    }

    public boolean isUpdateCurrent() {
        return updateCurrent;
    }

    public boolean requiresNetwork() {
        return requiresNetwork;
    }

    public boolean requiresCharging() {
        return requiresCharging;
    }

    public Bundle getBundle() {
        return bundle;
    }

    @Override
    public int hashCode() {
        // Combines every field with the usual multiply-by-31 scheme. The long interval is folded
        // into an int by XOR-ing its high and low 32 bits.
        int result = (int) (intervalSecs ^ (intervalSecs >>> 32));
        result = 31 * result + (updateCurrent ? 1 : 0);
        result = 31 * result + (jobServiceClass != null ? jobServiceClass.hashCode() : 0);
        result = 31 * result + (gcmTaskServiceClass != null ? gcmTaskServiceClass.hashCode() : 0);
        result = 31 * result + (tag != null ? tag.hashCode() : 0);
        result = 31 * result + (requiresNetwork ? 1 : 0);
        result = 31 * result + (requiresCharging ? 1 : 0);
        result = 31 * result + (bundle != null ? bundle.hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SenseJobRequest)) return false;

        SenseJobRequest that = (SenseJobRequest) o;

        if (intervalSecs != that.intervalSecs) return false;
        if (updateCurrent != that.updateCurrent) return false;
        if (requiresNetwork != that.requiresNetwork) return false;
        if (requiresCharging != that.requiresCharging) return false;
        if (jobServiceClass != null ? !jobServiceClass.equals(that.jobServiceClass) : that.jobServiceClass != null)
            return false;
        if (gcmTaskServiceClass != null ? !gcmTaskServiceClass.equals(that.gcmTaskServiceClass) : that.gcmTaskServiceClass != null)
            return false;
        if (tag != null ? !tag.equals(that.tag) : that.tag != null) return false;
        return bundle != null ? bundle.equals(that.bundle) : that.bundle == null;

    }

    @Override
    public String toString() {
        return "SenseJobRequest{" +
                "intervalSecs=" + intervalSecs +
                ", updateCurrent=" + updateCurrent +
                ", jobServiceClass=" + jobServiceClass +
                ", gcmTaskServiceClass=" + gcmTaskServiceClass +
                ", tag='" + tag + '\'' +
                ", requiresNetwork=" + requiresNetwork +
                ", requiresCharging=" + requiresCharging +
                ", bundle=" + bundle +
                '}';
    }

}
