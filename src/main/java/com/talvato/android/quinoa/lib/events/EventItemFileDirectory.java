package com.talvato.android.quinoa.lib.events;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** The folder event files are written to. */
public class EventItemFileDirectory {

    private final File directory;

    public EventItemFileDirectory(File directory) {
        this.directory = directory;
    }

    public String getPath() {
        return directory.getAbsolutePath();
    }

    /** The event files in the folder, leaving out those given (the ones still being written). */
    public Collection<File> getFiles(Collection<File> excluded) {
        List<File> files = new ArrayList<>();
        File[] all = directory.listFiles();
        if (all != null) {
            for (File file : all) {
                if (file.isFile() && !excluded.contains(file)) {
                    files.add(file);
                }
            }
        }
        return files;
    }
}
