package com.talvato.android.quinoa.lib;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base of the SDK's started services: initialises the SDK, wraps the context and traces every
 * failure of a life-cycle step instead of letting it crash the host app.
 */
public abstract class BaseService extends Service {

    protected final Tracer tracer = new Tracer(getClass().getSimpleName());
    protected QuinoaContext quinoaContext;

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            Sense360Internal.init(getApplicationContext());
            quinoaContext = new QuinoaContext(getApplicationContext());
            create();
        } catch (Exception e) {
            tracer.traceError(e);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            startCommand(intent, flags, startId);
        } catch (Exception e) {
            tracer.traceError(e);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        try {
            destroy();
        } catch (Exception e) {
            tracer.traceError(e);
        }
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        try {
            lowMemory();
        } catch (Exception e) {
            tracer.traceError(e);
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        try {
            trimMemory(level);
        } catch (Exception e) {
            tracer.traceError(e);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    protected abstract void create();

    protected abstract void startCommand(Intent intent, int flags, int startId);

    public abstract void destroy();

    protected abstract void lowMemory();

    protected abstract void trimMemory(int level);
}
