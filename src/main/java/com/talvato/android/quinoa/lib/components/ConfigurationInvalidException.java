package com.talvato.android.quinoa.lib.components;

public class ConfigurationInvalidException extends UnableToBuildEventProducerException {
    public ConfigurationInvalidException(String message) {
        super(message);
    }
}
