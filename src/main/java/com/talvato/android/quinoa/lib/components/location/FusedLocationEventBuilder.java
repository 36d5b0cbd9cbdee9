package com.talvato.android.quinoa.lib.components.location;

import com.google.android.gms.location.LocationRequest;
import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.components.AppContext;
import com.talvato.android.quinoa.lib.components.IBuildSensorEventComponents;
import com.talvato.android.quinoa.lib.components.IControlComponentSourceEventProducers;
import com.talvato.android.quinoa.lib.configuration.ConfigSection;

/**
 * Builds a {@link FusedLocationEventProducer} asking for location updates every intervalMs
 * (required, positive) at balanced power accuracy.
 */
public class FusedLocationEventBuilder implements IBuildSensorEventComponents {

    @Override
    public IControlComponentSourceEventProducers build(ConfigSection configSection, AppContext appContext,
                                                       QuinoaContext quinoaContext) {
        Long intervalMs = configSection.getLongValue("intervalMs");
        if (intervalMs == null) {
            throw new RuntimeException("The config key intervalMs must be present");
        } else if (intervalMs <= 0) {
            throw new RuntimeException("intervalMs must be greater than zero");
        }
        LocationRequest locationRequest = LocationRequest.create()
                .setInterval(intervalMs)
                .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        return new FusedLocationEventProducer(quinoaContext, appContext, locationRequest);
    }
}
