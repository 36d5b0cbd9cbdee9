package com.raltatia.datacollection;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the scheduled operations one after the other where JobScheduler is not used.
 */
public class DataCollectionService extends Service implements DataCollectionScheduler {
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    public void schedule(Context context, int operation) {
        Intent intent = new Intent(context, DataCollectionService.class);
        intent.putExtra(DataCollectionTask.EXTRA_OPERATION, operation);
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final int operation = intent != null ? intent.getIntExtra(DataCollectionTask.EXTRA_OPERATION, -1) : -1;
        executor.execute(() -> {
            DataCollectionTask.run(getApplicationContext(), operation);
            stopSelf(startId);
        });
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        executor.shutdown();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
