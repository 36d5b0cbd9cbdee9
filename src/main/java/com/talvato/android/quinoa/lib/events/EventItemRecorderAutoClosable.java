package com.talvato.android.quinoa.lib.events;

import android.support.annotation.Nullable;

import java.io.File;

/** Records each event and closes the file right after, for writers that record now and then. */
public class EventItemRecorderAutoClosable implements IRecordEventItems {

    private final IRecordEventItems recorder;

    public EventItemRecorderAutoClosable(IRecordEventItems recorder) {
        this.recorder = recorder;
    }

    @Override
    public synchronized void onEventOccured(ISourceEventData sourceEventData, IHaveEventData data) {
        recorder.onEventOccured(sourceEventData, data);
        recorder.closeFile();
    }

    @Override
    public synchronized void onEventOccurred(ISourceEventData sourceEventData, IHaveHighFrequencyEventData data) {
        recorder.onEventOccurred(sourceEventData, data);
        recorder.closeFile();
    }

    @Override
    public void closeFile() {
        recorder.closeFile();
    }

    @Override
    public synchronized void rolloverFile(boolean loadFileForWriting) {
        recorder.rolloverFile(loadFileForWriting);
    }

    @Nullable
    @Override
    public File getActiveFile() {
        return recorder.getActiveFile();
    }
}
