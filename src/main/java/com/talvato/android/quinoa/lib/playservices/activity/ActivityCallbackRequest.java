package com.talvato.android.quinoa.lib.playservices.activity;

import android.app.PendingIntent;

/**
 * Class that contains information about add/remove requests for activity callbacks
 */
class ActivityCallbackRequest {

    /**
     * Equality and hashing use only connectType and interval, so requests that differ only in
     * their pending intent compare equal.
     */
    private final ClientConnectType connectType;
    private final PendingIntent pendingIntent;
    private final long interval;

    /**
     * Create a new request with the specified connect type and no interval.
     *
     * @param connectType   requested connect type
     * @param pendingIntent pending intent to use
     */
    ActivityCallbackRequest(final ClientConnectType connectType, final PendingIntent pendingIntent) {
        this.connectType = connectType;
        this.pendingIntent = pendingIntent;
        // -1 marks "no interval"; the other constructor is the only way to set one.
        this.interval = -1L;
    }

    /**
     * Create a new request with a connect type of START and the specified interval.
     *
     * @param interval     requested interval
     * @param pendingIntent pending intent to use
     */
    ActivityCallbackRequest(final long interval, final PendingIntent pendingIntent) {
        this.connectType = ClientConnectType.START;
        this.pendingIntent = pendingIntent;
        this.interval = interval;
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
     * Get the pending intent for the handler of the callback.
     *
     * @return the pending intent.
     */
    public PendingIntent getPendingIntent() {
        return pendingIntent;
    }

    /**
     * Get the interval for activity detection.
     *
     * @return the interval in milliseconds.
     */
    public long getInterval() {
        return interval;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ActivityCallbackRequest)) {
            return false;
        }

        final ActivityCallbackRequest request = (ActivityCallbackRequest) o;

        // Compared before the connect type; both must match and the pending intent is ignored.
        if (interval != request.interval) {
            return false;
        }
        return connectType == request.connectType;

    }

    @Override
    public int hashCode() {
        int result = connectType.hashCode();
        // Folds the 64-bit interval into 32 bits by XOR-ing its high and low halves, so -1L hashes
        // to 0.
        result = 31 * result + (int) (interval ^ (interval >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "ActivityCallbackRequest{" + "connectType=" + connectType + ", pendingIntent=" + pendingIntent + ", interval=" + interval + '}';
    }
}
