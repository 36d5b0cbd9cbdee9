package com.raltatia.datacollection.exceptions;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Keeps the stack trace of the last error the SDK recorded.
 */
public class ExceptionsProcessor {
    private volatile String lastStack;

    public void record(Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        lastStack = writer.toString();
    }

    public String getLastStack() {
        return lastStack;
    }
}
