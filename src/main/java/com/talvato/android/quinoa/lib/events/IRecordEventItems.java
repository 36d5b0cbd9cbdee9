package com.talvato.android.quinoa.lib.events;

import android.support.annotation.Nullable;

import com.talvato.android.quinoa.lib.components.IRecordEventData;

import java.io.File;

/** Records events into the current event file. */
public interface IRecordEventItems extends IRecordEventData {
    void closeFile();

    void rolloverFile(boolean loadFileForWriting);

    @Nullable
    File getActiveFile();
}
