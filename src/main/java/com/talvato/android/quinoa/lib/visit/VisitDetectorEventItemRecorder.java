package com.talvato.android.quinoa.lib.visit;

import android.support.annotation.Nullable;

import com.talvato.android.quinoa.lib.events.IHaveEventData;
import com.talvato.android.quinoa.lib.events.IHaveHighFrequencyEventData;
import com.talvato.android.quinoa.lib.events.IRecordEventItems;
import com.talvato.android.quinoa.lib.events.ISourceEventData;

import java.io.File;

/** The recorder of the visit detector's file, which the general event log shares. */
public class VisitDetectorEventItemRecorder implements IRecordEventItems {

    private final IRecordEventItems recorder;

    public VisitDetectorEventItemRecorder(IRecordEventItems recorder) {
        this.recorder = recorder;
    }

    @Override
    public void onEventOccured(ISourceEventData sourceEventData, IHaveEventData data) {
        recorder.onEventOccured(sourceEventData, data);
    }

    @Override
    public void onEventOccurred(ISourceEventData sourceEventData, IHaveHighFrequencyEventData data) {
        recorder.onEventOccurred(sourceEventData, data);
    }

    @Override
    public void closeFile() {
        recorder.closeFile();
    }

    @Override
    public void rolloverFile(boolean loadFileForWriting) {
        recorder.rolloverFile(loadFileForWriting);
    }

    @Nullable
    @Override
    public File getActiveFile() {
        return recorder.getActiveFile();
    }
}
