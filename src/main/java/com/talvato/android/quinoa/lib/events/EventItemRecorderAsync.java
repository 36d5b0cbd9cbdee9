package com.talvato.android.quinoa.lib.events;

import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.Nullable;

import java.io.File;

/** Records events on its own thread, in the order they arrive. */
public class EventItemRecorderAsync implements IRecordEventItems {

    private final IRecordEventItems recorder;
    private Handler handler;

    public EventItemRecorderAsync(IRecordEventItems recorder) {
        this.recorder = recorder;
    }

    @Override
    public void onEventOccured(final ISourceEventData sourceEventData, final IHaveEventData data) {
        post(new Runnable() {
            @Override
            public void run() {
                recorder.onEventOccured(sourceEventData, data);
            }
        });
    }

    @Override
    public void onEventOccurred(final ISourceEventData sourceEventData, final IHaveHighFrequencyEventData data) {
        post(new Runnable() {
            @Override
            public void run() {
                recorder.onEventOccurred(sourceEventData, data);
            }
        });
    }

    @Override
    public void closeFile() {
        post(new Runnable() {
            @Override
            public void run() {
                recorder.closeFile();
            }
        });
    }

    @Override
    public void rolloverFile(final boolean loadFileForWriting) {
        post(new Runnable() {
            @Override
            public void run() {
                recorder.rolloverFile(loadFileForWriting);
            }
        });
    }

    @Nullable
    @Override
    public File getActiveFile() {
        return recorder.getActiveFile();
    }

    private synchronized void post(Runnable runnable) {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("EventItemRecorderAsync");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        handler.post(runnable);
    }
}
