package com.talvato.android.quinoa.lib.components;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.Tracer;

/**
 * Runs a triggerable producer and triggers it every interval, starting at once; the events are the
 * producer's own.
 */
public class FixedIntervalComponentTrigger implements Handler.Callback, IControlComponentSourceEventProducers,
        IControlContinuousEventProducer {

    private static final int MESSAGE_WHAT = 1;
    private static final Tracer TRACER = new Tracer(FixedIntervalComponentTrigger.class.getSimpleName());

    private final QuinoaContext quinoaContext;
    private final IControlTriggerableComponentSourceEventProducers component;
    private final long intervalMs;
    private Handler handler;
    private boolean isStarted;

    public FixedIntervalComponentTrigger(QuinoaContext quinoaContext,
                                         IControlTriggerableComponentSourceEventProducers component, long intervalMs) {
        this.quinoaContext = quinoaContext;
        this.component = component;
        this.intervalMs = intervalMs;
    }

    @Override
    public void addCallback(IRecordEventData callback) {
        component.addCallback(callback);
    }

    @Override
    public void removeCallback(IRecordEventData callback) {
        component.removeCallback(callback);
    }

    @Override
    public synchronized void start(QuinoaContext context) {
        if (isStarted) {
            return;
        }
        isStarted = true;
        component.start(context);
        HandlerThread thread = new HandlerThread("FixedIntervalComponentTrigger-" + component.getName());
        thread.start();
        handler = new Handler(thread.getLooper(), this);
        handler.sendEmptyMessage(MESSAGE_WHAT);
    }

    @Override
    public synchronized void stop(QuinoaContext context) {
        if (!isStarted) {
            return;
        }
        isStarted = false;
        handler.removeMessages(MESSAGE_WHAT);
        handler.getLooper().quit();
        handler = null;
        component.stop(context);
    }

    @Override
    public boolean handleMessage(Message msg) {
        try {
            component.trigger(quinoaContext);
        } catch (Exception e) {
            TRACER.traceError(e);
        }
        synchronized (this) {
            if (handler != null) {
                handler.sendEmptyMessageDelayed(MESSAGE_WHAT, intervalMs);
            }
        }
        return true;
    }

    @Override
    public AppContext getAppContext() {
        return component.getAppContext();
    }

    @Override
    public void setAppContext(AppContext appContext) {
        component.setAppContext(appContext);
    }

    @Override
    public EventComponentStatuses getStatus() {
        return isStarted ? EventComponentStatuses.STARTED : EventComponentStatuses.STOPPED;
    }

    @Override
    public SensorComponentTypes getType() {
        return component.getType();
    }

    @Override
    public String getName() {
        return component.getName();
    }
}
