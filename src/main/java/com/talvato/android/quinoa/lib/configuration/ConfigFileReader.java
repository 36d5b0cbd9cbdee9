/*
 * Reads the persisted config file and deserializes it into a ConfigSettingsStatusResult, returning
 * null when the file is missing, empty or cannot be parsed.
 */
package com.talvato.android.quinoa.lib.configuration;

import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.talvato.android.quinoa.lib.Tracer;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Scanner;

public class ConfigFileReader {
    private static final Tracer TRACER = new Tracer("ConfigFileReader");

    /**
     * Exceptions are logged and give null; an AssertionError is swallowed only when its cause is a
     * NoSuchMethodException and is rethrown otherwise.
     */
    @Nullable
    public ConfigSettingsStatusResult loadFromJson(File file) {
        try {
            String json = loadJsonString(file);

            if (json.isEmpty()) {
                return null;
            }

            return new Gson().fromJson(json, ConfigSettingsStatusResult.class);

        } catch (Exception e) {
            TRACER.traceWarning("Failed to load config", e);
        } catch (AssertionError assertionError) {
            Throwable throwable = new Exception("Trapped thrown Error", assertionError);
            Throwable cause = assertionError.getCause();
            if (cause instanceof NoSuchMethodException) {
                TRACER.traceWarning("Failed to load config", throwable);
            } else {
                throw assertionError;
            }
        }

        return null;
    }

    public String loadJsonString(File file) {
        TRACER.trace("Reading config from file " + file.getAbsolutePath());
        // A missing file leaves this empty, which loadFromJson treats as no config.
        String data = "";
        // Locks the same monitor as ConfigProvider, so file reads do not interleave with its
        // lookups and refreshes. Lines are joined without separators.
        synchronized (ConfigProvider.INSTANCE) {
            Scanner scanner = null;
            try {
                scanner = new Scanner(file);
                while (scanner.hasNext()) {
                    data += scanner.nextLine();
                }
            } catch (FileNotFoundException fnf) {
                // A missing file yields whatever has been read so far
            } finally {
                if (scanner != null) {
                    scanner.close();
                }
            }
        }
        return data;
    }
}
