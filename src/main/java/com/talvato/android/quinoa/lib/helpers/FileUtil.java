package com.talvato.android.quinoa.lib.helpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class FileUtil {
    public byte[] toByteArray(File file) throws IOException {
        return Files.readAllBytes(file.toPath());
    }
}
