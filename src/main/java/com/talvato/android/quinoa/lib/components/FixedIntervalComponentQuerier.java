package com.talvato.android.quinoa.lib.components;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.VisibleForTesting;

import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.TimeConstants;
import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.events.IHaveEventData;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Wraps a queryable component and queries it at a fixed interval, passing each result to the registered callbacks.
 * Starting and stopping this wrapper also starts and stops the wrapped component.
 */
public class FixedIntervalComponentQuerier implements Handler.Callback, IControlComponentSourceEventProducers,
        IControlContinuousEventProducer {

    /**
     * Uniquely identifies among other handler messages that happen to go to the same handler.
     */
    private static final int MESSAGE_WHAT = 1;

    /**
     * Wait for 1 second before sending the first message.
     */
    private static final long INITIAL_DELAY = TimeConstants.SECOND.numMs(1);

    private static final Tracer TRACER = new Tracer(FixedIntervalComponentQuerier.class.getSimpleName());

    /**
     * Keep a hard reference to the listeners to avoid garbage collection.
     */
    private final List<IRecordEventData> callbacks = new CopyOnWriteArrayList<>();

    /**
     * The wrapped component that gets queried.
     */
    private final IControlQueryableComponentSourceEventProducers sensorComponent;

    /**
     * Passed straight to sendEmptyMessageDelayed, so it is in milliseconds.
     */
    private long pollingInterval;

    /**
     * The delayed and repeating queries are orchestrated by attaching the handler to a dedicated thread. Allows them to not run
     * on the main thread which may be blocking if a sensor is slow to respond.
     */
    private Handler handler;

    private boolean isStarted = false;

    private final QuinoaContext quinoaContext;

    /**
     * @param quinoaContext   a context
     * @param sensorComponent the component to wrap
     * @param pollingInterval the interval to sample and place into the callbacks
     */
    public FixedIntervalComponentQuerier(QuinoaContext quinoaContext, IControlQueryableComponentSourceEventProducers sensorComponent, long pollingInterval) {
        this.quinoaContext = quinoaContext;
        this.sensorComponent = sensorComponent;
        this.pollingInterval = pollingInterval;
    }

    @Override
    public void addCallback(IRecordEventData callback) {
        callbacks.add(callback);
    }

    @Override
    public void removeCallback(IRecordEventData callback) {
        callbacks.remove(callback);
    }

    @Override
    public AppContext getAppContext() {
        return sensorComponent.getAppContext();
    }

    @Override
    public void setAppContext(AppContext appContext) {
        sensorComponent.setAppContext(appContext);
    }

    @Override
    public String getName() {
        return sensorComponent.getName();
    }

    /**
     * Calling start again while already started does nothing. The first query runs 1 s after
     * start; each later query is scheduled only after the previous one finishes, so the real
     * period is pollingInterval plus the query time.
     */
    @Override
    public void start(QuinoaContext quinoaContext) {
        if (isStarted) {
            return;
        }

        TRACER.trace("Start");

        isStarted = true;
        sensorComponent.start(quinoaContext);
        sendEventMessageDelayed(INITIAL_DELAY);
    }

    /**
     * Stopping quits the handler thread, so a later start creates a new thread.
     */
    @Override
    public void stop(QuinoaContext quinoaContext) {
        if (!isStarted) {
            return;
        }

        TRACER.trace("Stop");

        isStarted = false;
        sensorComponent.stop(quinoaContext);
        releaseHandler();
    }

    @Override
    public EventComponentStatuses getStatus() {
        return isStarted ? EventComponentStatuses.STARTED : EventComponentStatuses.STOPPED;
    }

    @Override
    public SensorComponentTypes getType() {
        return sensorComponent.getType();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The message contents are ignored; every message delivered to this handler triggers one
        // query.
        queryInnerComponent(quinoaContext);

        return true;
    }

    @VisibleForTesting()
    void queryInnerComponent(QuinoaContext quinoaContext) {
        try {
            // A message delivered after stop does nothing and is not rescheduled, which ends the
            // loop.
            if (!isStarted) {
                return;
            }

            IHaveEventData result = sensorComponent.query(quinoaContext);

            // The copy-on-write list iterates over a snapshot, so callbacks added or removed
            // meanwhile, from any thread, take effect from the next pass.
            for (IRecordEventData callback : callbacks) {
                callback.onEventOccured(sensorComponent, result);
            }

            // The next query is scheduled after each pass while started, even if the query or a
            // callback throws.
        } catch (Exception e) {
            TRACER.traceError(e);
        } finally {
            if (isStarted) {
                sendEventMessageDelayed(pollingInterval);
            }
        }
    }

    @VisibleForTesting()
    void sendEventMessageDelayed(long delay) {
        // The dedicated thread is created lazily, one per querier, and named after the wrapped
        // component.
        if (handler == null) {
            HandlerThread handlerThread = new HandlerThread("FixedIntervalComponentQuerier-" + sensorComponent.getName());
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper(), this);
        }
        handler.sendEmptyMessageDelayed(MESSAGE_WHAT, delay);
    }

    private void releaseHandler() {
        if (handler != null) {
            // Pending queries are removed before the looper quits, so none are left for a thread
            // that has stopped.
            handler.removeMessages(MESSAGE_WHAT);
            if (handler.getLooper() != null) {
                handler.getLooper().quit();
            }
            handler = null;
        }
    }

    @Override
    public String toString() {
        return "FixedIntervalComponentQuerier{" +
                "callbacks=" + callbacks +
                ", sensorComponent=" + sensorComponent +
                ", pollingInterval=" + pollingInterval +
                ", quinoaContext=" + quinoaContext +
                ", handler=" + handler +
                ", isStarted=" + isStarted +
                '}';
    }

    @VisibleForTesting
    public IControlQueryableComponentSourceEventProducers getSensorComponent() {
        return sensorComponent;
    }

    @VisibleForTesting
    public long getPollingInterval() {
        return pollingInterval;
    }

    @VisibleForTesting
    public Handler getHandler() {
        return handler;
    }
}
