package com.talvato.android.quinoa.lib.configuration;

public interface ConfigUpdateCallback {
    void statusChanged(ConfigUpdate update);
}
