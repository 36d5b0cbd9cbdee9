package com.talvato.android.quinoa.lib.events.uploader;

import java.io.File;

public interface ISendEventItemFiles {
    boolean sendFile(File file);
}
