package com.talvato.android.quinoa.lib.testing;

import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.jobs.PeriodicServiceSchedulerBuilder;
import com.talvato.android.quinoa.lib.testing.constraints.TestingConstraint;

/** The personalized places testing feature: once its constraints hold, identifies the given places. */
public class PersonalizedPlacesIdentificationVerification {

    private final QuinoaContext quinoaContext;
    private final double homeLatitude;
    private final double homeLongitude;
    private final double workLatitude;
    private final double workLongitude;
    private final TestingConstraint[] constraints;

    public PersonalizedPlacesIdentificationVerification(QuinoaContext quinoaContext, double homeLatitude,
                                                        double homeLongitude, double workLatitude,
                                                        double workLongitude, TestingConstraint... constraints) {
        this.quinoaContext = quinoaContext;
        this.homeLatitude = homeLatitude;
        this.homeLongitude = homeLongitude;
        this.workLatitude = workLatitude;
        this.workLongitude = workLongitude;
        this.constraints = constraints;
    }

    public void start() {
        try {
            TestingConstraints.check(constraints);
        } catch (IllegalStateException e) {
            new DataCollectionVerification(quinoaContext).showNotification(e.getMessage(), false);
            return;
        }
        PeriodicServiceSchedulerBuilder.build(quinoaContext).triggerInstantPersonalizedPlacesIdentification(
                true, true, homeLatitude, homeLongitude, workLatitude, workLongitude);
    }
}
