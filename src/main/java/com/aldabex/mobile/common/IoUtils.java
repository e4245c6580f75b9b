/*
 * Static helpers for reading text: openReader decodes a stream as UTF-8, and readText drains any
 * reader into a string, closing it whether it returns or throws.
 */
package com.aldabex.mobile.common;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

public final class IoUtils {
    private IoUtils() {
    }

    public static Reader openReader(InputStream is) {
        return new InputStreamReader(is, StandardCharsets.UTF_8);
    }

    /** Reads the reader to its end and closes it. */
    public static String readText(Reader reader) throws IOException {
        try (Reader r = reader) {
            StringBuilder sb = new StringBuilder();
            // The reader is read in chunks of up to 4096 chars; a 10000-char input needs at least
            // three reads before -1 ends the loop.
            char[] buffer = new char[4096];
            int n;
            while ((n = r.read(buffer)) != -1) {
                sb.append(buffer, 0, n);
            }
            return sb.toString();
        }
    }
}
