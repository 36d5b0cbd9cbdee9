package com.talvato.android.quinoa.lib.events;

import android.support.annotation.Nullable;

import java.io.File;

/** Keeps track of the event file being written. */
public interface IManageEventItemFiles {
    @Nullable
    File getCurrentFile();

    void saveCurrentFileName(String fileName);
}
