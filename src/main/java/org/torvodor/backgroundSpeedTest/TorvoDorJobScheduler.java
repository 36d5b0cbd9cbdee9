package org.torvodor.backgroundSpeedTest;

import android.content.Context;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

/**
 * Schedules the background speed tests (BSTs) and finishes the jobs that ran them.
 */
public class TorvoDorJobScheduler {

    /**
     * With background tests (or HBTs) on, arms the background test reminder at once; the speed
     * test service then decides whether a test on the current network is due and arms the next
     * reminder. With both off, the pending background test and wait-if-busy alarms are removed.
     */
    public void scheduleBSTs(Context context) {
        if (context == null) {
            return;
        }
        BackgroundSpeedTestSettings backgroundSpeedTestSettings = new BackgroundSpeedTestSettings();
        RepeatingSpeedTestAlarmReciever repeatingSpeedTestAlarmReciever = new RepeatingSpeedTestAlarmReciever();
        if (backgroundSpeedTestSettings.performBackgroundTests(context) || BackgroundSpeedTestSettings.performHBTs(context)) {
            repeatingSpeedTestAlarmReciever.setBackgroundTestReminder(context, System.currentTimeMillis(), backgroundSpeedTestSettings.backgroundTestWaitIfBusy(context));
        } else {
            repeatingSpeedTestAlarmReciever.RemoveAllBackgroundTestsAndWaitIfBusy(context);
        }
    }

    /**
     * Tells the job service that ran the test that its job is done. Does nothing outside a job.
     */
    public void finishJob(Context context, JobParameters jobParameters) {
        if (jobParameters != null && context instanceof JobService) {
            ((JobService) context).jobFinished(jobParameters, false);
        }
    }
}
