/*
 * Packs a header string and a body into a length-prefixed byte payload, and unpacks a payload back
 * into a header and body. Each part is preceded by its byte length written as five zero-padded
 * ASCII digits. When encoding, the body can be gzip-compressed; in encrypted mode it is also
 * encrypted with a key generated once per instance, and that key is sent as its own part,
 * encrypted with the public key. Decoding reads a header and a single body, decrypting and then
 * decompressing the body as the codec's flag and the holder's flag require.
 */
package cn.m4399.operate;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Locale;

/**
 * 消息编码器。添加 payload 前面所带的数据长度(5字节长度,前补0)。
 * |----------参数数据长度(5B)----------|--------------参数数据--------------|-------正文数据长度(5B)-------|--------正文数据--------|
 */
public final class MessageCodec {
    /**
     * Generated once in the constructor: encode sends it under the public key, and decode uses it
     * to decrypt incoming bodies.
     */
    private String key;
    private boolean encrypted;

    public MessageCodec(boolean encrypted) {
        this.encrypted = encrypted;
        this.key = KeyProvider.generateKey();
    }

    private static int parseLength(String length) {
        return Integer.parseInt(length);
    }

    /**
     * For example 42 becomes "00042"; a part must stay under 100000 bytes for its prefix to keep
     * the five bytes the decoder reads.
     */
    private static String fiveDigits(int len) {
        return String.format(Locale.US, "%05d", len);
    }

    private static byte[] encrypt(String key, byte[] data) {
        return ByteCipher.encrypt(key, data);
    }

    /**
     * Overload taking the text first: encode calls it with the session key as the text, so the key
     * itself is encrypted with the public key.
     */
    private static byte[] encrypt(String text, String publicKey) {
        return StringCipher.encrypt(text, publicKey);
    }

    /**
     * Joins the parts, each one prefixed with its length as five zero-padded digits.
     */
    private static byte[] merge(byte[]... bytes) {
        // With no parts the result is null rather than an empty array.
        if (bytes.length == 0) {
            return null;
        }

        ByteArrayOutputStream baos = null;
        DataOutputStream out = null;
        byte[] combined = null;

        try {
            baos = new ByteArrayOutputStream();
            out = new DataOutputStream(baos);

            // Parts of 3 and 10 bytes give "00003", the 3 bytes, "00010" and the 10 bytes, 23
            // bytes in total.
            for (int i = 0; i < bytes.length; i++) {
                // length + byte
                out.write(fiveDigits(bytes[i].length).getBytes());
                out.write(bytes[i]);
            }
            out.flush();

            // Any write failure skips this line, so merge returns null.
            combined = baos.toByteArray();
        } catch (Exception ignore) {
            // Ignored
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (Exception ignore) {
                    // Ignored
                }
            }

            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignore) {
                    // Ignored
                }
            }
        }

        return combined;
    }

    private static byte[] decrypt(String key, byte[] data) {
        return ByteCipher.decrypt(key, data);
    }

    /**
     * A body length of zero leaves body null. If parsing throws, body is reset to null while a
     * header already read is kept; null is returned only when neither header nor body was read.
     */
    public final MessagePair decode(PayloadHolder holder) {
        String header = null;
        String body = null;

        ByteArrayInputStream bais = null;
        try {
            bais = new ByteArrayInputStream(holder.payload);

            // Param size is 5 bytes with 0.
            byte[] paramSize = new byte[5];
            bais.read(paramSize);
            // A prefix that is not five decimal digits throws here, and the catch below handles
            // it.
            byte[] params = new byte[parseLength(new String(paramSize))];
            // Param data.
            bais.read(params);
            header = new String(params);

            // Content size is 5 bytes with 0.
            byte[] dataSize = new byte[5];
            bais.read(dataSize);
            int size = parseLength(new String(dataSize));
            if (size > 0) {
                byte[] bytes = new byte[size];
                bais.read(bytes);
                // Try to decrypt the message body if need.
                if (encrypted) {
                    bytes = decrypt(key, bytes);
                }
                // A body that encode gzipped is decompressed only after decryption.
                if (holder.gzipped) {
                    bytes = GzipUtils.decompress(bytes);
                }
                body = new String(bytes);
            }
        } catch (Exception e) {
            body = null;
        } finally {
            // Need to close ourselves the input streams.
            if (bais != null) {
                try {
                    bais.close();
                } catch (Exception ignore) {
                    // Ignored
                }
            }
        }

        if (header == null && body == null) {
            return null;
        }
        return new MessagePair(header, body);
    }

    /**
     * Header and body must be non-null. If compression fails, the uncompressed body is sent and
     * the holder's flag reports false, so the flag always matches the body actually sent.
     */
    public final PayloadHolder encode(MessagePair message, boolean gz) {
        byte[] originParams = message.header.getBytes();
        byte[] originBody = message.body.getBytes();
        if (gz) {
            try {
                originBody = GzipUtils.compress(originBody);
            } catch (Exception e) {
                gz = false;
            }
        }

        byte[] composed;
        // Encrypted mode writes three parts, namely the header, the key under the public key and
        // the body under the key; plain mode writes two.
        if (encrypted) {
            // Encrypt.
            composed = merge(originParams,
                    encrypt(key, GlobalConstants.PUBLIC_KEY), encrypt(key, originBody));
        } else {
            composed = merge(originParams,
                    originBody);
        }
        return new PayloadHolder(gz, composed);
    }
}
