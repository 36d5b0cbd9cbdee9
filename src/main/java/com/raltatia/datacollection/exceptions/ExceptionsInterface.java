package com.raltatia.datacollection.exceptions;

/**
 * The client credentials that the SDK's requests carry, and the last error it recorded.
 */
public interface ExceptionsInterface {
    String getClientId();

    String getClientSecret();

    String getExceptionStack();
}
