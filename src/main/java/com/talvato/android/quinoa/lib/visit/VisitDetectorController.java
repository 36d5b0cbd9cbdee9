package com.talvato.android.quinoa.lib.visit;

import android.support.annotation.Nullable;

import com.talvato.android.quinoa.lib.components.SensorConfigSettings;

/** Starts the visit detector unless it runs already; a forced restart starts it again. */
public class VisitDetectorController {

    private final VisitDetector visitDetector;

    public VisitDetectorController(VisitDetector visitDetector) {
        this.visitDetector = visitDetector;
    }

    public void startVisitDetector(@Nullable SensorConfigSettings sensorConfigSettings, boolean forceRestart) {
        if (forceRestart && visitDetector.isStarted()) {
            visitDetector.stop();
        }
        if (!visitDetector.isStarted()) {
            visitDetector.start(sensorConfigSettings);
        }
    }
}
