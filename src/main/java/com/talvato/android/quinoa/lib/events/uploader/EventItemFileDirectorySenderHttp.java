package com.talvato.android.quinoa.lib.events.uploader;

import android.support.annotation.VisibleForTesting;

import com.talvato.android.quinoa.lib.TimeConstants;
import com.talvato.android.quinoa.lib.Tracer;

import java.io.File;
import java.util.Collection;

/**
 * A tool for sending event files. Takes a collection of files, and an implementation of a
 * way to send each file. Will try to send each file in turn, returning after all are sent.
 */
public class EventItemFileDirectorySenderHttp {

    private static final long MIN_FILE_LENGTH = 200; // 200 bytes
    private static final int KEEP_FILES_DAYS = 7;

    private static final Tracer TRACER = new Tracer("EventItemFileDirectorySenderHttp");

    private ISendEventItemFiles iSendEventItemFiles;

    public EventItemFileDirectorySenderHttp(ISendEventItemFiles iSendEventItemFiles){
        this.iSendEventItemFiles = iSendEventItemFiles;
    }

    public EventItemFileDirectorySenderHttpResults send(Collection<File> filesToSend){
        // The public entry point always wraps the given sender in EventItemFileSenderWithRetry
        // with a count of 3, and the loop below calls only that wrapper.
        EventItemFileSenderWithRetry fileSenderWithRetry = new EventItemFileSenderWithRetry(iSendEventItemFiles, 3);
        return send(fileSenderWithRetry, filesToSend);
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    EventItemFileDirectorySenderHttpResults send(ISendEventItemFiles iSendEventItemFiles, Collection<File> filesToSend){
        // An empty collection returns NO_FILES instead of SUCCESSFUL, so callers can tell that
        // nothing was attempted.
        if(filesToSend.size() == 0){
            return EventItemFileDirectorySenderHttpResults.NO_FILES;
        }

        boolean allFilesSentSuccessfully = true;

        for (File file : filesToSend) {
            TRACER.trace("Sending file " + file.getAbsolutePath());

            try {
                // Files under 200 bytes are deleted without being sent and do not count as a
                // failure.
                if (fileTooSmall(file)) {

                    TRACER.trace("File is too small " + file.length());
                    file.delete();

                } else if (iSendEventItemFiles.sendFile(file)) {

                } else {
                    // A failed file stays on disk for a later run unless it was last modified
                    // before the 7-day cutoff.
                    deleteIfTooTold(file);

                    // keep sending the remaining files, but report the failure after all are tried
                    allFilesSentSuccessfully = false;
                }
            } catch (Exception e){
                // This way if there is a problem sending one file, it doesn't stop the sending of the others
                TRACER.traceError(e);

                // A thrown exception counts as a failure, but the file is never aged out on this
                // path.
                allFilesSentSuccessfully = false;
            }
        }

        if(allFilesSentSuccessfully){
            return EventItemFileDirectorySenderHttpResults.SUCCESSFUL;
        } else {
            return EventItemFileDirectorySenderHttpResults.FAILED;
        }
    }

    private void deleteIfTooTold(File file){
        // The cutoff is KEEP_FILES_DAYS days before now. A file modified 8 days ago is deleted;
        // one modified 6 days ago is kept.
        long deleteEarlierThanDateTime = System.currentTimeMillis() - TimeConstants.DAY.numMs(KEEP_FILES_DAYS);
        if(file.lastModified() < deleteEarlierThanDateTime){
            TRACER.trace("Deleting file " + file.getName() + " more than " + KEEP_FILES_DAYS + " days old - " + file.lastModified());
            file.delete();
        }
    }

    private boolean fileTooSmall(File file){
        return file.length() < MIN_FILE_LENGTH;
    }
}
