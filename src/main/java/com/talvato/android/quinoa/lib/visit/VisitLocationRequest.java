package com.talvato.android.quinoa.lib.visit;

/**
 * The location request that goes with a visit to notify (NotifyVisitRequest).
 */
public class VisitLocationRequest {
}
