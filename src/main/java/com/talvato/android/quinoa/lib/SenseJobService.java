/*
 * Base class for JobScheduler services that sets up the SDK when the service is created and runs
 * each job's work off the main thread. Subclasses put their job in doWork. The helper methods give
 * them a QuinoaContext, the current sensor config and a DataCollectionVerification.
 */
package com.talvato.android.quinoa.lib;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.VisibleForTesting;

import com.talvato.android.quinoa.lib.components.SensorConfigSettings;
import com.talvato.android.quinoa.lib.configuration.ConfigProvider;
import com.talvato.android.quinoa.lib.configuration.ConfigSettingsStatusResult;
import com.talvato.android.quinoa.lib.testing.DataCollectionVerification;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
public abstract class SenseJobService extends JobService {

    public final static String JOB_INTERVAL_BUNDLE_KEY = "SenseJobService_job.interval.bundle.key";

    /**
     * Tagged with the concrete subclass's simple name, so traces show which job produced them.
     */
    protected final Tracer tracer = new Tracer(getClass().getSimpleName());

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // Any exception from init is traced and swallowed, so service creation still completes
            // and jobs can still be started.
            initSense360();
        } catch (Exception e) {
            tracer.traceError(e);
        }
    }

    @Override
    public boolean onStartJob(final JobParameters params) {
        // onStartJob is called on the main thread, so the work moves to a new thread to avoid
        // blocking it; exceptions from doWork are traced, not rethrown.
        Thread thread = new Thread(new Runnable() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
            public void run() {
                try {
                    doWork(params);
                } catch (Exception e) {
                    tracer.traceError(e);
                }
            }
        });
        thread.start();
        // Returning true tells JobScheduler the job is still running after this method returns; it
        // stays active until jobFinished is called for these params.
        return true;
    }

    public abstract void doWork(JobParameters params);

    public DataCollectionVerification getDataCollectionVerification(QuinoaContext quinoaContext) {
        return new DataCollectionVerification(quinoaContext);
    }

    @Nullable
    public SensorConfigSettings loadConfig(QuinoaContext quinoaContext) {
        // Stays null when ConfigProvider has no status result yet, so callers must handle a
        // missing config.
        SensorConfigSettings sensorConfigSettings = null;
        ConfigProvider configProvider = ConfigProvider.INSTANCE;
        ConfigSettingsStatusResult configSettingsStatusResult = configProvider.getConfigSettingsStatusResult();
        if (configSettingsStatusResult != null) {
            sensorConfigSettings = configSettingsStatusResult.getSensorConfigSettings();
        }
        return sensorConfigSettings;
    }

    public QuinoaContext getQuinoaContext() {
        return new QuinoaContext(getApplicationContext());
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    public void initSense360() {
        Sense360Internal.init(getApplicationContext());
    }
}
