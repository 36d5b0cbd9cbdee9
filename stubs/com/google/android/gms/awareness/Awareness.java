// Stand-in for play-services-awareness's Awareness entry point (no registry serves it): the SDK only
// checks that the class is present.
package com.google.android.gms.awareness;

public final class Awareness {

    private Awareness() {
    }
}
