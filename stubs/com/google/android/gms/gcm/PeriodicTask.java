// Stand-in for play-services-gcm's PeriodicTask: a task repeated every period (seconds).
package com.google.android.gms.gcm;

public class PeriodicTask extends Task {

    PeriodicTask(Builder builder) {
        super(builder);
    }

    public static class Builder extends Task.Builder<Builder> {
        long period = -1;

        public Builder setPeriod(long periodInSeconds) { this.period = periodInSeconds; return this; }

        @Override
        public PeriodicTask build() {
            if (serviceName == null || tag == null || period <= 0) {
                throw new IllegalArgumentException("Service, tag and a positive period must be set");
            }
            return new PeriodicTask(this);
        }
    }
}
