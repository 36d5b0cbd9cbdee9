package com.zalrobex.weplansdk;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

/**
 * The SDK's periodic work (SdkWorkManager): sends the stored KPI records.
 */
public class SdkSyncWorker extends Worker {

    public SdkSyncWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        WorkMode.Companion.setCurrent(WorkMode.WorkManager);
        return SdkRepositories.Companion.get(getApplicationContext()).syncRepository().sync() ? Result.success() : Result.retry();
    }
}
