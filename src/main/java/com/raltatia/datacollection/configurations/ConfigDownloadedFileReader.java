package com.raltatia.datacollection.configurations;

import android.content.Context;

import com.raltatia.datacollection.RaltaTiaNdcSdk;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The last config downloaded from the config server, kept in the app's files.
 */
public class ConfigDownloadedFileReader {
    private static final String FILE = "raltatia_config_downloaded.json";

    public static String readConfig() {
        File file = file();
        if (file == null || !file.exists()) {
            return null;
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    static void saveConfig(String config) throws IOException {
        File file = file();
        if (file == null) {
            throw new IOException("SDK not initialised");
        }
        File temp = new File(file.getPath() + ".tmp");
        Files.write(temp.toPath(), config.getBytes(StandardCharsets.UTF_8));
        if (!temp.renameTo(file)) {
            throw new IOException("cannot store " + file);
        }
    }

    private static File file() {
        Context context = RaltaTiaNdcSdk.appContext;
        return context != null ? new File(context.getFilesDir(), FILE) : null;
    }
}
