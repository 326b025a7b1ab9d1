/*
 * Reads a stream or a file as UTF-8 text and turns I/O failures into an empty string, so callers
 * need no IOException handling. readText opens the file and passes the stream to readString, which
 * buffers it, decodes it and closes it.
 */
package util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reading streams and files as UTF-8 text. A read that fails gives "".
 */
public class IoUtils {

    public static void closeQuietly(AutoCloseable closeable) {
        CloseUtils.closeQuietly(closeable);
    }

    /**
     * Reads the stream to its end and closes it.
     */
    public static String readString(InputStream in) {
        // A null stream gives "", the same as a failed read.
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decoding the whole byte array at once keeps a multi-byte character split across two
            // buffer reads intact.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        } finally {
            // Runs on success and failure alike; readText keeps no handle to its FileInputStream
            // and relies on this close.
            closeQuietly(in);
        }
    }

    public static String readText(File file) {
        try {
            return readString(new FileInputStream(file));
        } catch (IOException e) {
            return "";
        }
    }
}
