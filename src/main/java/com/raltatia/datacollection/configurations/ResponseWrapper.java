package com.raltatia.datacollection.configurations;

import java.io.IOException;

/**
 * A server answer: its status and body.
 */
public interface ResponseWrapper {
    boolean isSuccessful();

    int getCode();

    /** Reads the whole body; it can be read once. */
    String getBody() throws IOException;
}
