package com.zalrobex.sdk;

import android.app.job.JobScheduler;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ZalrobexProbeTest {
    @Test
    public void probe() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Thread.sleep(3000);
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        System.out.println("PROBE jobs=" + scheduler.getAllPendingJobs());
        System.out.println("PROBE firebase=" + com.google.firebase.FirebaseApp.getApps(context));
    }
}
