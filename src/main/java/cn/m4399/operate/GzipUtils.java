/*
 * Compresses and expands whole byte arrays in gzip format in memory, so a caller passes a complete
 * array and gets a complete array back.
 */
package cn.m4399.operate;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/** gzip of whole byte arrays. */
final class GzipUtils {
    static byte[] compress(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The gzip stream is closed before the bytes are read out, because closing writes the gzip
        // trailer.
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(data);
        }
        return out.toByteArray();
    }

    static byte[] decompress(byte[] data) throws IOException {
        try (GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(data))) {
            return FileUtils.readAll(gzip);
        }
    }
}
