package com.talvato.android.quinoa.lib.events;

import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import com.talvato.android.quinoa.lib.QuinoaContext;

import java.io.File;

/**
 * Remembers, under a name, which event file is being written, so a writer in another process or
 * after a restart goes on appending to it.
 */
public class EventItemFileManagerPersistent implements IManageEventItemFiles {

    static final String STORE = "QuinoaEventFiles";

    private final SharedPreferences preferences;
    private final String name;

    public EventItemFileManagerPersistent(QuinoaContext quinoaContext, String name) {
        this.preferences = quinoaContext.getMultiProcessSharedPreferences(STORE);
        this.name = name;
    }

    @Nullable
    @Override
    public File getCurrentFile() {
        String fileName = preferences.getString(name, null);
        if (fileName == null) {
            return null;
        }
        File file = new File(fileName);
        return file.exists() ? file : null;
    }

    @Override
    public void saveCurrentFileName(String fileName) {
        preferences.edit().putString(name, fileName).commit();
    }
}
