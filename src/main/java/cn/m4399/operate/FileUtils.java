/*
 * File helpers: whether a path exists, a whole file read as UTF-8 text, and a stream read to its
 * end into bytes.
 */
package cn.m4399.operate;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class FileUtils {

    static boolean exists(String path) {
        return new File(path).exists();
    }

    /** The file's text, or null when it can't be read. */
    static String readText(String path) {
        // try-with-resources closes the file whether the read succeeds or fails.
        try (InputStream in = new FileInputStream(path)) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Logger.warn("Can't read %s: %s", path, e);
            return null;
        }
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // read() returns -1 at the end and blocks rather than returning 0 for a non-empty buffer,
        // so the loop ends only at the end of the stream.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
