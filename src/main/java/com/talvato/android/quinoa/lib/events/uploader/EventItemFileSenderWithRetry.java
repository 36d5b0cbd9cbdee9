package com.talvato.android.quinoa.lib.events.uploader;

import java.io.File;

/**
 * Sends a file, trying again up to the given number of attempts, and deletes it once it is sent.
 */
public class EventItemFileSenderWithRetry implements ISendEventItemFiles {

    private final ISendEventItemFiles sender;
    private final int maxAttempts;

    public EventItemFileSenderWithRetry(ISendEventItemFiles sender, int maxAttempts) {
        this.sender = sender;
        this.maxAttempts = maxAttempts;
    }

    @Override
    public boolean sendFile(File file) {
        for (int attempt = 0; attempt < maxAttempts; attempt++) {
            if (sender.sendFile(file)) {
                file.delete();
                return true;
            }
        }
        return false;
    }
}
