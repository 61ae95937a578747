package cn.m4399.operate;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/** RSA/ECB/PKCS1Padding: seals a short text, such as a session key, with a public key. */
final class StringCipher {
    /**
     * @param text      the text to seal
     * @param publicKey an RSA public key, X.509 in Base64
     */
    static byte[] encrypt(String text, String publicKey) {
        try {
            // PKCS#1 v1.5 padding uses 11 bytes, so a 2048-bit key seals at most 245 bytes of
            // text. Longer text fails in doFinal.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT))));
            // Measured in UTF-8 bytes, where a Chinese character takes three.
            return cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            // Key, padding and size failures come out unchecked here, with the cause kept.
            throw new IllegalStateException(e);
        }
    }
}
