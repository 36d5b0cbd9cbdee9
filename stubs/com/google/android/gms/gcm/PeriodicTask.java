// Stand-in for play-services-gcm's PeriodicTask: a task repeated every period (seconds).
package com.google.android.gms.gcm;

public class PeriodicTask extends Task {
    private final long period;
    private final long flex;

    PeriodicTask(Builder builder) {
        super(builder);
        this.period = builder.period;
        this.flex = builder.flex < 0 ? builder.period / 10 : builder.flex;
    }

    public long getPeriod() { return period; }
    public long getFlex() { return flex; }

    public static class Builder extends Task.Builder<Builder> {
        long period = -1;
        long flex = -1;

        public Builder setPeriod(long periodInSeconds) { this.period = periodInSeconds; return this; }
        public Builder setFlex(long flexInSeconds) { this.flex = flexInSeconds; return this; }

        @Override
        public PeriodicTask build() {
            if (serviceName == null || tag == null || period <= 0) {
                throw new IllegalArgumentException("Service, tag and a positive period must be set");
            }
            return new PeriodicTask(this);
        }
    }
}
