/*
 * Subscribes to fused location updates through an ILocationClientHandler and turns each
 * LocationResult into a LocationEventData for every registered callback. The public start creates
 * a new HandlerThread and hands it, together with a client handler from SenseGoogleApiFactory, to
 * the package-visible start, which starts the thread and begins monitoring on its looper so that
 * onLocationResult runs on that thread. stop quits the thread and stops monitoring. Only the
 * newest location of each result is used, after it passes through PrivacyUtil with the stored
 * QuinoaContext. The isStarted flag guards both start and stop against repeated calls.
 */
package com.talvato.android.quinoa.lib.components.location;

import android.location.Location;
import android.os.HandlerThread;
import android.support.annotation.VisibleForTesting;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.components.AppContext;
import com.talvato.android.quinoa.lib.components.EventComponentStatuses;
import com.talvato.android.quinoa.lib.components.EventTypes;
import com.talvato.android.quinoa.lib.components.IControlComponentSourceEventProducers;
import com.talvato.android.quinoa.lib.components.IRecordEventData;
import com.talvato.android.quinoa.lib.components.SensorComponentTypes;
import com.talvato.android.quinoa.lib.helpers.PrivacyUtil;
import com.talvato.android.quinoa.lib.obfuscation.ObfuscatedLocation;
import com.talvato.android.quinoa.lib.playservices.SenseGoogleApiFactory;
import com.talvato.android.quinoa.lib.playservices.location.ILocationClientHandler;

import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Event producer for the Fused Location Provider
 */
public class FusedLocationEventProducer extends LocationCallback implements IControlComponentSourceEventProducers {

    private static final Tracer TRACER = new Tracer(FusedLocationEventProducer.class.getSimpleName());

    /**
     * Copy-on-write so callbacks can change while onLocationResult iterates on the location
     * thread.
     */
    private final List<IRecordEventData> eventCallbacks = new CopyOnWriteArrayList<>();

    // -- Fields
    private final QuinoaContext quinoaContext;
    private final AppContext appContext;
    /**
     * Passed unchanged to startMonitoringLocation on each start; interval and priority come from
     * whoever builds this object.
     */
    private final LocationRequest locationRequest;

    private boolean isStarted = false;

    /**
     * Kept between runs so stop can quit it, and replaced rather than reused on the next start,
     * because a quit HandlerThread cannot be started again.
     */
    private HandlerThread handlerThread;


    // Constructors

    FusedLocationEventProducer(final QuinoaContext quinoaContext, final AppContext appContext, final LocationRequest locationRequest) {
        this.quinoaContext = quinoaContext;
        this.appContext = appContext;
        this.locationRequest = locationRequest;
    }

    @Override
    public void addCallback(final IRecordEventData eventData) {
        eventCallbacks.add(eventData);
    }

    @Override
    public void removeCallback(final IRecordEventData eventData) {
        eventCallbacks.remove(eventData);
    }

    @Override
    public void start(final QuinoaContext quinoaContext) {
        // keep the running thread when already started
        if (isStarted) {
            return;
        }
        final ILocationClientHandler locationClientHandler = new SenseGoogleApiFactory().getLocationClientHandler();
        // A thread left over from an earlier run is quit before a new one is made.
        if (handlerThread != null) {
            handlerThread.quit();
        }
        handlerThread = new HandlerThread(FusedLocationEventProducer.class.getSimpleName() + "Thread");

        // The overload checks isStarted again, so tests can call it directly with their own client
        // handler and thread.
        this.start(quinoaContext, locationClientHandler, handlerThread);
    }

    @VisibleForTesting
    void start(final QuinoaContext quinoaContext, final ILocationClientHandler locationClientHandler,
               HandlerThread locationHandlerThread) {
        if (isStarted) {
            return;
        }

        TRACER.trace("start");

        // The thread must be started before getLooper is called, since HandlerThread.getLooper
        // returns null for a thread that is not alive.
        locationHandlerThread.start();
        locationClientHandler.startMonitoringLocation(quinoaContext, locationRequest, this, locationHandlerThread.getLooper());

        // isStarted is set only after monitoring was requested, so if startMonitoringLocation
        // throws, the producer stays STOPPED even though the thread is already running.
        isStarted = true;
    }

    @Override
    public void stop(final QuinoaContext quinoaContext) {
        // A fresh client handler is fetched from the factory here instead of reusing the one from
        // start; the field thread is passed in so the running thread gets quit.
        this.stop(quinoaContext, new SenseGoogleApiFactory().getLocationClientHandler(), handlerThread);
    }

    @VisibleForTesting
    void stop(final QuinoaContext quinoaContext, final ILocationClientHandler locationClientHandler,
              HandlerThread handlerThread) {
        if (!isStarted) {
            return;
        }

        // With a null thread only monitoring is stopped; otherwise the thread is quit before
        // stopMonitoringLocation is called.
        if (handlerThread != null) {
            handlerThread.quit();
        }

        locationClientHandler.stopMonitoringLocation(quinoaContext, this);

        isStarted = false;

        TRACER.trace("stop");
    }

    @Override
    public EventComponentStatuses getStatus() {
        return isStarted ? EventComponentStatuses.STARTED : EventComponentStatuses.STOPPED;
    }

    @Override
    public SensorComponentTypes getType() {
        return SensorComponentTypes.FUSED_LOCATION;
    }

    @Override
    public AppContext getAppContext() {
        return appContext;
    }

    @Override
    public void onLocationResult(LocationResult locationResult){
        // we want to process only the latest location
        try {
            List<Location> locations = locationResult.getLocations();
            // An empty result only logs a warning and emits no event.
            if (locations.size() > 0) {
                TRACER.trace("Received Location Update");
                // getLocations lists the oldest fix first, so the last entry is the newest; for
                // example, a batch of three fixes yields one event built from the third.
                final Location latestLocation = locations.get(locations.size() - 1);
                final ObfuscatedLocation location = obfuscateLocation(latestLocation);
                for (IRecordEventData eventData : eventCallbacks) {
                    eventData.onEventOccured(this, new LocationEventData(new Date(), EventTypes.FUSED_LOCATION, location));
                }
            } else {
                TRACER.traceWarning("Location callback received without locations.");
            }
        } catch (Exception e) {
            // Any exception, including one thrown by a callback, is logged and swallowed so it
            // does not reach the location client; callbacks after the failing one miss that
            // result.
            TRACER.traceError(e);
        }
    }

    @VisibleForTesting
    ObfuscatedLocation obfuscateLocation(final Location location) {
        // Package-visible so tests can replace the PrivacyUtil step.
        return PrivacyUtil.obfuscateLocation(quinoaContext, location);
    }

    @Override
    public String toString() {
        return "FusedLocationEventProducer{" +
                "eventCallbacks=" + eventCallbacks +
                ", quinoaContext=" + quinoaContext +
                ", appContext=" + appContext +
                ", locationRequest=" + locationRequest +
                ", isStarted=" + isStarted +
                '}';
    }

    @Override
    public String getName() {
        return "Fused Location Provider";
    }
}
