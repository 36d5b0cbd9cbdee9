// Stand-in for Firebase JobDispatcher's JobService (firebase-jobdispatcher is not served): a service that runs
// jobs and reports each one finished through jobFinished. Here a job reaches the service as a start of it (an
// alarm's or a test's): its intent's action is the job's tag, its extras the job's extras.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class JobService extends Service {

    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        JobParameters job = new JobParameters() {
            @Override
            public String getTag() {
                return intent == null ? null : intent.getAction();
            }

            @Override
            public Bundle getExtras() {
                return intent == null ? null : intent.getExtras();
            }
        };
        if (!onStartJob(job)) {
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    /** Ends the job; when the service has no other job left, the service stops. */
    public void jobFinished(JobParameters job, boolean needsReschedule) {
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
