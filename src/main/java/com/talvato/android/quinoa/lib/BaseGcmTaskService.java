package com.talvato.android.quinoa.lib;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.TaskParams;
import com.talvato.android.quinoa.lib.users.UserDataManager;

/**
 * Base of the SDK's scheduled tasks. The same task runs from GcmNetworkManager (onRunTask) or, on
 * the Android job scheduler, from its job service through {@link #runFromJob}.
 */
public abstract class BaseGcmTaskService extends GcmTaskService {

    protected final Tracer tracer = new Tracer(getClass().getSimpleName());

    @Override
    public void onInitializeTasks() {
        try {
            Sense360Internal.init(getApplicationContext());
            initializeTask(getQuinoaContext());
        } catch (Exception e) {
            tracer.traceError(e);
        }
    }

    @Override
    public int onRunTask(TaskParams taskParams) {
        try {
            Sense360Internal.init(getApplicationContext());
            return runTask(taskParams);
        } catch (Exception e) {
            tracer.traceError(e);
            return GcmNetworkManager.RESULT_FAILURE;
        }
    }

    /** Runs the task for a job service, this object standing on the job service's context. */
    public int runFromJob(Context context, String tag, Bundle extras) {
        attachBaseContext(context.getApplicationContext());
        return onRunTask(new TaskParams(tag, extras));
    }

    public void initializeTask(QuinoaContext quinoaContext) {
    }

    public abstract int runTask(TaskParams taskParams);

    public UserDataManager getUserDataManager(QuinoaContext quinoaContext) {
        return new UserDataManager(quinoaContext);
    }

    public QuinoaContext getQuinoaContext() {
        return new QuinoaContext(getApplicationContext());
    }
}
