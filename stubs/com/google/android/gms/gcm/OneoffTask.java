// Stand-in for play-services-gcm's OneoffTask: a task run once inside an execution window (seconds).
package com.google.android.gms.gcm;

public class OneoffTask extends Task {
    private final long windowStart;
    private final long windowEnd;

    OneoffTask(Builder builder) {
        super(builder);
        this.windowStart = builder.windowStart;
        this.windowEnd = builder.windowEnd;
    }

    public long getWindowStart() { return windowStart; }
    public long getWindowEnd() { return windowEnd; }

    public static class Builder extends Task.Builder<Builder> {
        long windowStart;
        long windowEnd;

        public Builder setExecutionWindow(long windowStartDelaySeconds, long windowEndDelaySeconds) {
            this.windowStart = windowStartDelaySeconds;
            this.windowEnd = windowEndDelaySeconds;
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
