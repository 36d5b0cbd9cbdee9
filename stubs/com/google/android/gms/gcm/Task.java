// Stand-in for play-services-gcm's Task (no Maven registry serves play-services-gcm): the task
// description that GcmNetworkManager schedules, with the builder members the SDKs call. It keeps
// what GcmNetworkManager reads (service, tag, updateCurrent); nothing runs the tasks, so the
// other settings are taken and not kept.
package com.google.android.gms.gcm;

import android.app.Service;
import android.os.Bundle;

public abstract class Task {
    public static final int NETWORK_STATE_CONNECTED = 0;
    public static final int NETWORK_STATE_UNMETERED = 1;
    public static final int NETWORK_STATE_ANY = 2;

    private final String serviceName;
    private final String tag;
    private final boolean updateCurrent;

    Task(Builder<?> builder) {
        this.serviceName = builder.serviceName;
        this.tag = builder.tag;
        this.updateCurrent = builder.updateCurrent;
    }

    public String getServiceName() { return serviceName; }
    public String getTag() { return tag; }
    public boolean isUpdateCurrent() { return updateCurrent; }

    @SuppressWarnings("unchecked")
    public abstract static class Builder<B extends Builder<B>> {
        String serviceName;
        String tag;
        boolean updateCurrent;

        public B setService(Class<? extends Service> service) { this.serviceName = service.getName(); return (B) this; }
        public B setTag(String tag) { this.tag = tag; return (B) this; }
        public B setUpdateCurrent(boolean updateCurrent) { this.updateCurrent = updateCurrent; return (B) this; }
        public B setPersisted(boolean persisted) { return (B) this; }
        public B setRequiredNetwork(int requiredNetwork) { return (B) this; }
        public B setRequiresCharging(boolean requiresCharging) { return (B) this; }
        public B setExtras(Bundle extras) { return (B) this; }
        public abstract Task build();
    }
}
