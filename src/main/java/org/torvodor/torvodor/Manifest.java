/*
 * Holds the app's custom maps-receive permission name as a constant string.
 */
package org.torvodor.torvodor;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE = "org.torvodor.torvodor.permission.MAPS_RECEIVE";
    }
}
