/*
 * Runs post-visit sensor collection from start until an alarm or a failed start ends it. start
 * asks dataCollectionManager whether to collect, builds an AppContext and two event recorders, and
 * then either starts sensorPullingManager or records a skip event. A FAKE visit also shows a
 * verification notification with the result. Collection ends in stop, reached through onAlarm when
 * this object is the alarm listener, or at once when sensors did not start; stop ends pulling,
 * closes whichever recorders exist and notifies every registered finish callback.
 */
package com.talvato.android.quinoa.lib.visit;

import android.app.AlarmManager;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.annotation.VisibleForTesting;

import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.components.AppContext;
import com.talvato.android.quinoa.lib.components.EventTypes;
import com.talvato.android.quinoa.lib.components.SensorConfigSettings;
import com.talvato.android.quinoa.lib.configuration.DataCollectionConfigType;
import com.talvato.android.quinoa.lib.events.GenericEventData;
import com.talvato.android.quinoa.lib.events.GenericEventItemSource;
import com.talvato.android.quinoa.lib.events.IRecordEventItems;
import com.talvato.android.quinoa.lib.events.ISourceEventData;
import com.talvato.android.quinoa.lib.events.PostVisitRecorderBuilder;
import com.talvato.android.quinoa.lib.testing.DataCollectionVerification;
import com.talvato.android.quinoa.lib.testing.DataCollectionVerificationBuilder;
import com.talvato.android.quinoa.lib.users.UserDataManager;
import com.talvato.android.quinoa.lib.visit.sensorpulling.SensorPullingManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RequiresApi(api = Build.VERSION_CODES.N)
public class PostVisitSensorsController implements AlarmManager.OnAlarmListener {
    private static final Tracer TRACER = new Tracer(PostVisitSensorsController.class.getSimpleName());
    private final SensorPullingManager sensorPullingManager;
    private final QuinoaContext quinoaContext;
    private final PostVisitRecorderBuilder postVisitRecorderBuilder;
    private final UserDataManager userDataManager;
    private final DataCollectionManager dataCollectionManager;

    /**
     * Created in tryToStartSensors and closed in stop; they stay null when the config or the
     * AppContext is missing, hence the null checks in stop.
     */
    private IRecordEventItems regularEventDataRecorder;
    private IRecordEventItems highFrequencyEventDataRecorder;
    /**
     * Filled by addFinishCallback; each entry's finish runs on every stop call, in insertion
     * order.
     */
    private List<IRequestVisitLocationsViaJobScheduler> finishCallbacks;

    PostVisitSensorsController(SensorPullingManager sensorPullingManager, QuinoaContext quinoaContext,
                               PostVisitRecorderBuilder postVisitRecorderBuilder, UserDataManager userDataManager,
                               DataCollectionManager dataCollectionManager) {
        this.sensorPullingManager = sensorPullingManager;
        this.quinoaContext = quinoaContext;
        this.postVisitRecorderBuilder = postVisitRecorderBuilder;
        this.userDataManager = userDataManager;
        this.dataCollectionManager = dataCollectionManager;
        finishCallbacks = new ArrayList<>();
    }

    /**
     * The collection decision is computed up front and passed in, so tryToStartSensors only acts
     * on it.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    void start(Visit visit, SensorConfigSettings configSettings) {
        TRACER.trace("start: " + visit);
        boolean sensorsStarted = tryToStartSensors(visit, configSettings,
                dataCollectionManager.shouldCollectData(visit, DataCollectionConfigType.VISIT_SENSOR_DATA));
        // The notification appears only for FAKE visits and reports success or failure either way.
        if (visit.getVisitType() == VisitType.FAKE) {
            String message = sensorsStarted ? "Pulling sensors..." : "Failed to start sensors";
            getDataCollectionVerification().showNotification(message, sensorsStarted);
        }
        // A skipped or failed start ends the run at once, so recorders are closed and callbacks
        // fire without waiting for an alarm.
        if (!sensorsStarted) {
            stop();
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void onAlarm() {
        TRACER.trace("onAlarm");
        stop();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    void stop() {
        TRACER.trace("stop");
        // Pulling is stopped unconditionally, even if it never started.
        sensorPullingManager.stop(quinoaContext);
        if (regularEventDataRecorder != null) {
            regularEventDataRecorder.closeFile();
        }
        if (highFrequencyEventDataRecorder != null) {
            highFrequencyEventDataRecorder.closeFile();
        }
        for (IRequestVisitLocationsViaJobScheduler finishCallback : finishCallbacks) {
            finishCallback.finish();
        }
    }

    private boolean tryToStartSensors(Visit visit, SensorConfigSettings configSettings,
                                      DataCollectionStatus status) {
        TRACER.trace("Try to starting sensor pulling.");

        if (configSettings != null) {
            AppContext appContext = AppContext.buildPostVisitAppContext(quinoaContext, userDataManager,
                    configSettings.getConfigId(), visit);
            if (appContext != null) {
                // The recorders are created before the status check, so a skip event can still be
                // written to the regular recorder and later closed in stop.
                regularEventDataRecorder = postVisitRecorderBuilder.createRecorder(visit);
                highFrequencyEventDataRecorder = postVisitRecorderBuilder.createHighFrequencyEventRecorder(quinoaContext, visit);

                GenericEventItemSource eventItemSource = new GenericEventItemSource(appContext, PostVisitSensorsController.class.getSimpleName());
                // Only COLLECT starts sensors and returns true; every other status records a skip
                // and falls through to false.
                if (status == DataCollectionStatus.COLLECT) {
                    TRACER.trace("Starting sensors.");
                    sensorPullingManager.startSensors(quinoaContext, appContext, configSettings,
                            regularEventDataRecorder, highFrequencyEventDataRecorder);
                    return true;
                } else {
                    // SKIP_ON_DEPARTURE gets its own event type with no details; any other status
                    // is recorded as SKIP_DATA_COLLECTION with the status description as the
                    // reason.
                    if (status == DataCollectionStatus.SKIP_ON_DEPARTURE) {
                        recordSkipDepartureDataCollectionEvent(eventItemSource);
                    } else {
                        recordSkipDataCollectionEvent(eventItemSource, status);
                    }
                    TRACER.trace("Skip visit sensor data collection with status: " + status);
                }
            } else {
                TRACER.traceError(new RuntimeException("Failed to build AppContext"));
            }
        } else {
            TRACER.traceError(new RuntimeException("Failed to load config settings"));
        }

        // Reached for a missing config, a failed AppContext or any status other than COLLECT.
        return false;
    }

    /**
     * A callback must be added before stop runs to be notified by it.
     */
    void addFinishCallback(IRequestVisitLocationsViaJobScheduler finishCallback) {
        TRACER.trace("addFinishCallback: " + finishCallback);
        finishCallbacks.add(finishCallback);
    }

    private void recordSkipDepartureDataCollectionEvent(ISourceEventData eventItemSource) {
        GenericEventData skipDepartureDataCollectionEvent = new GenericEventData(new Date(),
                EventTypes.SKIP_DEPARTURE_DATA_COLLECTION);
        regularEventDataRecorder.onEventOccured(eventItemSource, skipDepartureDataCollectionEvent);
    }

    private void recordSkipDataCollectionEvent(ISourceEventData eventItemSource,
                                               DataCollectionStatus status) {
        Map<String, String> skipDataCollectionData = new HashMap<>();
        skipDataCollectionData.put("reason", status.getDescription());
        GenericEventData skipDataCollectionEvent = new GenericEventData(new Date(), EventTypes.SKIP_DATA_COLLECTION,
                skipDataCollectionData);
        regularEventDataRecorder.onEventOccured(eventItemSource, skipDataCollectionEvent);
    }

    /**
     * Built anew on each call; overridable for tests.
     */
    @VisibleForTesting
    DataCollectionVerification getDataCollectionVerification() {
        return DataCollectionVerificationBuilder.build(quinoaContext);
    }
}
