// Stand-in for play-services-gcm's OneoffTask: a task run once inside an execution window (seconds).
package com.google.android.gms.gcm;

public class OneoffTask extends Task {

    OneoffTask(Builder builder) {
        super(builder);
    }

    public static class Builder extends Task.Builder<Builder> {

        public Builder setExecutionWindow(long windowStartDelaySeconds, long windowEndDelaySeconds) {
            return this;
        }

        @Override
        public OneoffTask build() {
            if (serviceName == null || tag == null) {
                throw new IllegalArgumentException("Service and tag must be set");
            }
            return new OneoffTask(this);
        }
    }
}
