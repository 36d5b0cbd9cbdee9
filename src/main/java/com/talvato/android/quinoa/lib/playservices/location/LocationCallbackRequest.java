package com.talvato.android.quinoa.lib.playservices.location;

import android.content.Intent;

import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.talvato.android.quinoa.lib.playservices.activity.ClientConnectType;

/**
 * Class that contains information about add/remove requests for location callbacks
 */
class LocationCallbackRequest {

    private final LocationRequest locationRequest;
    private final ClientConnectType connectType;
    private final Intent intentServiceHandler;
    /**
     * Exactly one of intentServiceHandler and locationListener is set by the constructors; the
     * other is left null.
     */
    private final LocationListener locationListener;

    /**
     * Create a new request with the specified connect type and intent handler to use for the callback.
     *
     * @param connectType          requested connect type
     * @param locationRequest      request specific parameters
     * @param intentServiceHandler intent handler to use for the callback.
     */
    LocationCallbackRequest(final ClientConnectType connectType, final LocationRequest locationRequest, final Intent intentServiceHandler) {
        this.connectType = connectType;
        this.locationRequest = locationRequest;
        this.intentServiceHandler = intentServiceHandler;
        // Null here tells the callback to go to the intent handler rather than a listener.
        this.locationListener = null;
    }

    /**
     * Create a new request with the specified connect type and location listener to use for the callback.
     *
     * @param connectType      requested connect type
     * @param locationRequest  request specific parameters
     * @param locationListener location listener to use for the callback.
     */
    LocationCallbackRequest(final ClientConnectType connectType, final LocationRequest locationRequest, final LocationListener locationListener) {
        this.connectType = connectType;
        this.locationRequest = locationRequest;
        this.intentServiceHandler = null;
        // Null here tells the callback to go to the listener rather than an intent handler.
        this.locationListener = locationListener;
    }

    /**
     * Get the location request parameters.
     *
     * @return The location request.
     */
    public LocationRequest getLocationRequest() {
        return locationRequest;
    }

    /**
     * Get the connect type.
     *
     * @return The requested type.
     */
    public ClientConnectType getConnectType() {
        return connectType;
    }

    /**
     * Get the intent service handler for the callback.
     *
     * @return the intent service handler
     */
    public Intent getIntentServiceHandler() {
        return intentServiceHandler;
    }

    /**
     * Get the location listener for the callback
     *
     * @return the location listener
     */
    public LocationListener getLocationListener() {
        return locationListener;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LocationCallbackRequest)) {
            return false;
        }

        final LocationCallbackRequest request = (LocationCallbackRequest) o;

        // All four fields take part and each may be null; two nulls count as equal, null against
        // non-null does not.
        if (locationRequest != null ? !locationRequest.equals(request.locationRequest) : request.locationRequest != null) {
            return false;
        }
        if (connectType != request.connectType) {
            return false;
        }
        if (intentServiceHandler != null ? !intentServiceHandler.equals(request.intentServiceHandler) : request.intentServiceHandler != null) {
            return false;
        }
        return !(locationListener != null ? !locationListener.equals(request.locationListener) : request.locationListener != null);

    }

    @Override
    public int hashCode() {
        // Null fields hash as 0 so hashCode agrees with the null-tolerant equals.
        int result = locationRequest != null ? locationRequest.hashCode() : 0;
        result = 31 * result + (connectType != null ? connectType.hashCode() : 0);
        result = 31 * result + (intentServiceHandler != null ? intentServiceHandler.hashCode() : 0);
        result = 31 * result + (locationListener != null ? locationListener.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "LocationCallbackRequest{" + "locationRequest=" + locationRequest + ", connectType=" + connectType + ", intentServiceHandler=" + intentServiceHandler + ", locationListener=" + locationListener + '}';
    }
}
