package org.torvodor.support;

import android.Manifest;
import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.google.android.gms.common.GoogleApiAvailability;
import com.talvato.android.quinoa.lib.SdkStartJobService;
import com.talvato.android.quinoa.lib.helpers.JobSchedulerTaskHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.torvodor.settings.Launch;
import org.torvodor.settings.Wait;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class InitializeExternalSDKsTest {

    /** The stub server runs before the app's process starts, its ISP lookup answering as for a user in the US. */
    @BeforeClass
    public static void serverForAUsUser() throws Exception {
        StubServer.start();
        StubServer.route("/isp", exchange -> StubServer.sendJson(exchange, 200,
                "{\"status\":\"success\",\"country\":\"United States\",\"countryCode\":\"US\"}"));
    }

    @Test
    public void theProcessStartSwitchesSense360OnForAUserWhoAllowedLocationBeforeTheFirstStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The device: Play Services installed, location allowed before the app's first start.
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        playServices.versionCode = GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE;
        shadowOf(app.getPackageManager()).installPackage(playServices);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Launch.main();

        Wait.until("the ISP lookup switched Sense360 on",
                () -> app.getSharedPreferences("Sense360", Context.MODE_PRIVATE).getBoolean("sense360active", false));
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        Wait.until("the SDK started", () -> jobs.getPendingJob(JobSchedulerTaskHelper.getPeriodicJobid(SdkStartJobService.class)) != null);
    }
}
