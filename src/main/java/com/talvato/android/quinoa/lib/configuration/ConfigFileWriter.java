package com.talvato.android.quinoa.lib.configuration;

import com.google.gson.Gson;
import com.talvato.android.quinoa.lib.Tracer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/** Saves a config status result as the JSON that ConfigFileReader reads back. */
public class ConfigFileWriter {

    private static final Tracer TRACER = new Tracer("ConfigFileWriter");

    public boolean write(File file, ConfigSettingsStatusResult result) {
        synchronized (ConfigProvider.INSTANCE) {
            File directory = file.getParentFile();
            if (directory != null) {
                directory.mkdirs();
            }
            try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, false), "UTF-8")) {
                writer.write(new Gson().toJson(result));
                return true;
            } catch (Exception e) {
                TRACER.traceError(e);
                return false;
            }
        }
    }
}
