package com.talvato.android.quinoa.lib.components;

public class UnableToBuildEventProducerException extends RuntimeException {
    public UnableToBuildEventProducerException(String message) {
        super(message);
    }
}
