package com.raltatia.datacollection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;

import com.raltatia.datacollection.configurations.ConfigManager;
import com.raltatia.datacollection.measurements.speedtest.GenericTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RaltaTiaConfigDownloadTest {

    /** initialiseSdk + startDataCollection schedule the collection job, which downloads the config from the server. */
    @Test
    public void startDataCollectionDownloadsConfig() throws Exception {
        StubServer.start();
        StubServer.clearReceived();
        Application app = RuntimeEnvironment.getApplication();
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);

        assertFalse(RaltaTiaNdcSdk.initialiseSdk(app, false));
        waitFor(() -> !scheduler.getAllPendingJobs().isEmpty());
        RaltaTiaNdcSdk.startDataCollection(app);
        List<JobInfo> jobs = scheduler.getAllPendingJobs();
        assertEquals(1, jobs.size());
        assertEquals(2, jobs.get(0).getExtras().getInt("operation"));
        // the bundled config has no servers
        assertTrue(ConfigManager.getEndpoints(GenericTest.TestType.DOWNLOAD).isEmpty());

        DataCollectionJobService service = Robolectric.setupService(DataCollectionJobService.class);
        service.onStartJob(new JobParameters(null, null, jobs.get(0).getId(), jobs.get(0).getExtras(), null, null, 0,
                false, false, false, null, null, null));
        waitFor(() -> ConfigManager.getInstance().configImpl.getConfigId() == 1);

        List<String> queries = StubServer.received("/raltatia/config/back/");
        assertEquals(1, queries.size());
        assertTrue(queries.get(0).contains("device_id=" + RaltaTiaNdcSdk.getClientIdentifier()));
        assertTrue(queries.get(0).contains("dc_vrs_code=69.3.1"));
        assertEquals(StubServer.URL, ConfigManager.getEndpoints(GenericTest.TestType.DOWNLOAD).get(0).url);
        assertEquals(ConfigManager.ServerSelectionMethod.MAX_LATENCY_THRESHOLD,
                ConfigManager.getInstance().getServerSelectionMethod());
    }

    private interface Condition {
        boolean holds();
    }

    private static void waitFor(Condition condition) throws InterruptedException {
        long until = System.currentTimeMillis() + 15_000;
        while (!condition.holds() && System.currentTimeMillis() < until) {
            Thread.sleep(20);
        }
        assertTrue(condition.holds());
    }
}
