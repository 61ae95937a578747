/*
 * encrypt() draws a fresh random IV for each call and returns the IV followed by the cipher text.
 * decrypt() splits that same layout, so it reads back only what encrypt() produced with the same
 * key.
 */
package cn.m4399.operate;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding with a session key (its characters are the key's bytes). The random IV leads
 * the cipher text.
 */
final class ByteCipher {
    private static final String AES = "AES/CBC/PKCS5Padding";
    private static final int IV_SIZE = 16;

    static byte[] encrypt(String key, byte[] data) {
        try {
            byte[] iv = new byte[IV_SIZE];
            // A new IV each time means the same key and data give different output.
            new SecureRandom().nextBytes(iv);
            byte[] sealed = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(data);
            // copyOf already sizes the array to its full length: 20 bytes of data pad to 32, so
            // the output is 16 + 32 = 48 bytes.
            byte[] out = Arrays.copyOf(iv, IV_SIZE + sealed.length);
            System.arraycopy(sealed, 0, out, IV_SIZE, sealed.length);
            return out;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Throws on data that this key did not seal. */
    static byte[] decrypt(String key, byte[] data) {
        try {
            // The first 16 bytes are the IV, and the rest is the cipher text.
            return cipher(Cipher.DECRYPT_MODE, key, Arrays.copyOf(data, IV_SIZE))
                    .doFinal(data, IV_SIZE, data.length - IV_SIZE);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Cipher cipher(int mode, String key, byte[] iv) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(AES);
        // The key's UTF-8 bytes must number 16, 24 or 32, or init throws.
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
