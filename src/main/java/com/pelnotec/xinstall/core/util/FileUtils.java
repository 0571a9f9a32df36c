package com.pelnotec.xinstall.core.util;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public final class FileUtils {

    /**
     * Reads the file with the platform default charset, the one it was written with.
     */
    public static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()));
    }

    /**
     * A missing, unreadable or malformed file reads as an empty array.
     */
    public static JSONArray readJsonArray(File file) {
        try {
            return new JSONArray(read(file));
        } catch (IOException | JSONException e) {
            return new JSONArray();
        }
    }
}
