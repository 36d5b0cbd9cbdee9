package com.talvato.android.quinoa.lib.visit;

/**
 * Asks for a visit's locations through the job scheduler; told when post-visit sensor pulling is
 * finished.
 */
public interface IRequestVisitLocationsViaJobScheduler {

    void finish();
}
