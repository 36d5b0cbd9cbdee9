package com.raltatia.datacollection.configurations;

public interface ConfigFileReader {
    /** The config as JSON text, or null when it cannot be read. */
    String readConfig();
}
