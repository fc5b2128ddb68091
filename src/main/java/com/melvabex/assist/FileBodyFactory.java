/*
 * Reads a whole file and returns it as one line of Base64 text, for placing inside a JSON string.
 */
package com.melvabex.assist;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import okio.Okio;

/**
 * A file's bytes as Base64 text, for the JSON bodies that carry pictures.
 */
public final class FileBodyFactory {

    private FileBodyFactory() {
    }

    /**
     * An unreadable file gives an empty string, as a missing picture is sent.
     */
    public static String encodeFile(File file) {
        try (InputStream in = new FileInputStream(file)) {
            // NO_WRAP leaves out line breaks, which would otherwise have to be escaped inside a
            // JSON value.
            return Base64.encodeToString(Okio.buffer(Okio.source(in)).readByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            Logger.error(e, "Could not read %s", file);
            // FileNotFoundException is an IOException too, so a missing file also gives "".
            return "";
        }
    }
}
