package com.raltatia.datacollection.configurations;

/**
 * No video test: the config has none that fits.
 */
public class EmptyVideoTestConfig extends VideoTestConfig {
    public EmptyVideoTestConfig() {
        super("", 0, "");
    }
}
