package com.raltatia.datacollection.exceptions;

public class SdkNotInitialisedException extends Exception {
    public SdkNotInitialisedException(String message) {
        super(message);
    }
}
