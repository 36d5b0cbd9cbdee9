package com.talvato.android.quinoa.lib.events;

import android.support.annotation.Nullable;

import com.talvato.android.quinoa.lib.Tracer;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;

/**
 * Writes events and exposes methods for closing and rolling over to a new
 * file.
 */
public class EventItemRecorder implements IRecordEventItems {

    private static final Tracer TRACER = new Tracer("EventItemRecorder");

    private EventItemFile eventItemFile;
    private final IWriteEventItems writer;

    public EventItemRecorder(EventItemFile eventItemFile, IWriteEventItems writer) {
        this.eventItemFile = eventItemFile;
        this.writer = writer;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onEventOccured(ISourceEventData sourceEventData, IHaveEventData data) {
        // Rollover happens before the entry is formatted, so an entry that crosses the cutoff goes
        // into the new file.
        determineFileToWriteTo();

        try {
            // The entry is built in memory first, so a failure while formatting writes nothing to
            // the file.
            StringWriter entry = new StringWriter();
            writer.write(entry, sourceEventData, data);
            eventItemFile.writeEntry(entry.toString());

        } catch (Exception e) {
            // The event is dropped and logged. This also catches the RuntimeException that
            // writeEntry throws on I/O failure.
            TRACER.traceError(e);
        } catch (IncompatibleClassChangeError e) {
            // this code has been compiled against a different class version, therefore we cannot continue
            TRACER.traceError(new Exception(e));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onEventOccurred(ISourceEventData sourceEventData, IHaveHighFrequencyEventData data) {
        determineFileToWriteTo();

        try {
            StringWriter entry = new StringWriter();
            writer.write(entry, sourceEventData, data);
            eventItemFile.writeEntry(entry.toString());

        } catch (Exception e) {
            // Unlike the other overload, an IncompatibleClassChangeError is not caught here and
            // propagates.
            TRACER.traceError(e);
        }
    }

    /**
     * Close the file
     */
    @Override
    public void closeFile() {
        try {
            eventItemFile.close();
        } catch (IOException e) {
            TRACER.traceError(e);
        }
    }

    /**
     * Flush and close the current file and create a new one.
     *
     * @param loadFileForWriting true if the new file should be opened for writing
     */
    @Override
    public void rolloverFile(boolean loadFileForWriting) {
        try {
            // A failed close is only logged; a new file is still created afterwards.
            eventItemFile.close();
        } catch (IOException e) {
            TRACER.traceError(e);
        }

        eventItemFile.createNewFile(loadFileForWriting);
    }

    /**
     * Get the active file if it exists.
     *
     * @return the file or null if the file doesn't exist or the event item file is null
     */
    @Nullable
    @Override
    public File getActiveFile() {
        File activeFile = null;
        // Only this method tolerates a null eventItemFile; the others dereference it directly.
        if (eventItemFile != null) {
            activeFile = eventItemFile.getFile();
        }
        return activeFile;
    }

    /**
     * Determine the file to write to.
     * <p></p>
     * If the file is not yet loaded then an existing one may be loaded ( or a new one created ).
     * If a current file is loaded it may have reached its cutoff and therefore need to a new one spun up.
     */
    private void determineFileToWriteTo() {
        // A freshly loaded file is checked as well, so one already past the cutoff or missing on
        // disk is replaced at once.
        if (!eventItemFile.isFileLoaded()) {
            eventItemFile.loadExistingFileOrCreateNewFile();
        }

        // need to check file again
        if (eventItemFile.fileCanBeClosed()) {
            // Passes true so the new file is open before the entry is written.
            rolloverFile(true);
        }
    }
}
