/*
 * Checks the framing MessageCodec writes and reads, by encoding header and body pairs and decoding
 * them back. Each part goes on the wire as a five-digit ASCII length followed by its bytes. The
 * plain test reads those prefixes as text, and the locale test pins the digits to ASCII. The
 * encrypted test splits the payload with parts, unwraps the session key with the private key held
 * here, and opens the body with openAes. It then frames a server-style answer and decodes it
 * twice: with the codec that made the key, and with a fresh codec.
 */
package cn.m4399.operate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class MessageCodecTest {
    /** The private half of GlobalConstants.PUBLIC_KEY: the server's, which this test plays. */
    private static final String PRIVATE_KEY = "MIIEvQIBADANBgkqhkiG9w0BAQEFAASCBKcwggSjAgEAAoIBAQCUkz335qPiRgKggHL2KpAYG77UJC5Rmdb1mpng3OE5wx8pP6mN6LBpe5JX7NDYpEdYU/PvssUCdstQ8T7U9fCbnkTzPoNWj5qwALW7935isbbiNZJlYP5FHmSg/q34l2czwKQ17kTPsvR3O8qRbUVq/6ldzg14IwztoKGPRbWUFUKqIHQZoh+PMR1K0nQQ6+5rNFQbPQsm73EhmoeE/fLZFEKIHRiPHte/4F2BuMX5V9zy8zj6KC0c3phCooK2fHF2WqT3TcojB9tgragwFh8vOi6OatyKrRwRCoFLI5lwdpKvG1T6YLHBgwjTR/7HJm84D3L/ZgTMynql2jZUWtCMPhLCAKTYyoZDYlPt4KxZUrEOvXG6sbb2j6xUTFbP5EbpLJa1jzv8FYTFbdN5B5OD3+gipEMLoPFN4Yv1kCxbESHTP28fF6r2/034ySxmOBDppV2p8xtGm5xr0ybud2SyvVdHqI6/2ccf9d9BabjQfPKCERJe1W8DZhuQ+oNV49T+nHjeQ01NTpgLm7YmEW9wAETe11m2jmThmgDAXuRqIZA/j9QiAyS1kkfsSL5lIo0Q5TEFEfLvRzBdW1WeWb3cTG9na04ecYgPHbxDaG4MIRifvqyfaKDEclhnlDB+Dkkb2rZqv0tXAD4UJE9H116ypzDRv905uoZm1IlILY3TNxZTMv6h9yesPGUHiABZrnPEDajpDPw2gbHcobTP+NKM6sg71sBTmLNNl3TJlYbpgN+4bzA90FrVwt5z7mhKMYPmXvHR9FreFnIf3J65n+PCnXqbbBVSwY0Bjs1rdNgR8nV5fpL76K1QYOa/TKdaVjx0sBcWoTMQmUZLrUU7WaodE3o8zsKL4T9CrwjKFaXQjHT4Ncl7zwzL+rUoF+tMDVX7QlBknQStsMEvKPSgfJGdUt0rdTPoze1yCVVLcS0JJqwXzzIC7+UjlVOZDNEQG9Thi/H812IiWXRZd3B9z/FhfSEqScfVGlY9rYpU0AGHAEI6DOSoRW+el9pcfUn2DKOIV/b9n8qYVeGN822z0n2FfqKFuDkr1cNVCzehya0ubdzufeVk3SBmuWvCk3i0vqq9Wlf+zNOjHTDZzm/egMOqyS1PZ98c/SNZZ+la/pUIDiRxqELL8lEtzAmITd5wQgXZ/f4mD+bRTcvSpZWhcaCagv4fn0TR1zFHqLuKfRiZIphU01p9q9qkbWrhGgBBa5Iz3S9BUkISZE3jGdOYORLzoO8Jdq9LE0ZHJkIp6V92qU2hNpOfhmeKtYLbSzAeyMF/mtxcYo600bFOp4RAtmGMf0YXGZjpKzBWyo7IpV+I7hSrOaZIfgLlDnd1ovFAPHtBzQYEdQ+JNWK2ix34OfFB+GRmwgAkzNTffrmsc8K2hQcngEQITr9rVqTDK/Cy+y0po4j7gMwWqq9yUXtfaKebVvOy47o3uDERCBrp1PQxJxaRNZTrs4Bbk0Vt57Y0fUqdUDXgkQaOk+noqWN7drNba9Hk9AEaqIaeuov+8SIFwqXETi7Bcq7401eKC46MrV2dT34KV4z6GS0sTG1Lil6PYYL16ZmHAoNUKDb=";
    /**
     * 24 ASCII characters, so its byte length is also 24 and the frame starts with the prefix
     * 00024.
     */
    private static final String HEADER = "gamekey=1234|56&uid=1001";
    /**
     * 29 ASCII characters, which gives the length prefix 00029 in the plain frame.
     */
    private static final String BODY = "{\"message\":\"paid\",\"code\":200}";

    @Test
    public void encodeThenDecodeGivesBackHeaderAndBodyPlainAndGzipped() {
        // The false flag gives a body frame that is not encrypted, so the payload can be read back
        // as UTF-8 text.
        MessageCodec codec = new MessageCodec(false);
        PayloadHolder plain = codec.encode(new MessagePair(HEADER, BODY), false);
        // Only the first three digits of the body's prefix are checked. This passes for any body
        // shorter than 100 bytes; 29 is written as 00029.
        assertTrue(new String(plain.payload, StandardCharsets.UTF_8).startsWith("00024" + HEADER + "000"));
        MessagePair back = codec.decode(plain);
        assertEquals(HEADER, back.header);
        assertEquals(BODY, back.body);

        // The true argument gzips the body, and the holder records this so that decode knows to
        // decompress it.
        PayloadHolder zipped = codec.encode(new MessagePair(HEADER, BODY), true);
        assertTrue(zipped.gzipped);
        assertEquals(BODY, codec.decode(zipped).body);
        // The two payloads differ only if gzipping actually changed the bytes of the body part.
        assertFalse(Arrays.equals(plain.payload, zipped.payload));
    }

    @Test
    public void lengthsAreFiveAsciiDigitsWhateverTheDefaultLocale() {
        Locale locale = Locale.getDefault();
        // With the Arabic numbering system, locale-sensitive formatting of 24 gives Arabic-Indic
        // digits instead of 00024. The assertion can only pass if the codec formats lengths
        // independently of the default locale.
        Locale.setDefault(Locale.forLanguageTag("ar-EG-u-nu-arab"));
        try {
            PayloadHolder plain = new MessageCodec(false).encode(new MessagePair(HEADER, BODY), false);
            assertEquals("00024" + HEADER + "00029" + BODY, new String(plain.payload, StandardCharsets.UTF_8));
        } finally {
            // The locale is restored in finally so that later tests, and the locale-sensitive
            // String.format used below, see the usual digits even if the assertion fails.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void encryptedMessageWrapsItsSessionKeyForTheServerWhoseAnswerItDecodes() throws Exception {
        MessageCodec codec = new MessageCodec(true);
        // With encryption and gzip both on, the payload holds three frames: the header in clear,
        // the RSA-wrapped session key, and the sealed body.
        List<byte[]> parts = parts(codec.encode(new MessagePair(HEADER, BODY), true).payload);
        assertEquals(3, parts.size());
        assertEquals(HEADER, new String(parts.get(0), StandardCharsets.UTF_8));

        // The padding scheme must match the one the codec used to wrap the key, otherwise doFinal
        // fails.
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(PRIVATE_KEY, Base64.DEFAULT))));
        // The unwrapped bytes are read as a string, and its UTF-8 bytes become the AES key passed
        // to openAes.
        String sessionKey = new String(rsa.doFinal(parts.get(1)), StandardCharsets.UTF_8);
        // The body was gzipped before it was sealed, so it must be decrypted first and
        // decompressed second.
        assertEquals(BODY, new String(GzipUtils.decompress(openAes(sessionKey, parts.get(2))),
                StandardCharsets.UTF_8));

        // the server answers a header and the body sealed with the same session key (here: echoed)
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        // The third frame is echoed unchanged, so the answer's body is sealed with the key this
        // codec generated.
        for (byte[] part : new byte[][]{"code=200".getBytes(), parts.get(2)}) {
            // Uses the same five-digit framing that parts reads, so that decode sees two frames.
            answer.write(String.format("%05d", part.length).getBytes());
            answer.write(part);
        }
        // Only the codec instance that produced the session key can open the body, which is why
        // the same codec object is reused here.
        MessagePair reply = codec.decode(new PayloadHolder(true, answer.toByteArray()));
        assertEquals("code=200", reply.header);
        assertEquals(BODY, reply.body);
        // another session's key can't open it: the header stays, the body is dropped
        MessagePair foreign = new MessageCodec(true).decode(new PayloadHolder(true, answer.toByteArray()));
        assertEquals("code=200", foreign.header);
        // A body that cannot be opened comes back as null rather than throwing, and the header is
        // still returned.
        assertNull(foreign.body);
    }

    /** AES/CBC with the IV in front, as the server reads it. */
    private static byte[] openAes(String key, byte[] data) throws Exception {
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The first 16 bytes of data are the IV. The byte length of the key string decides whether
        // AES-128, 192 or 256 is used.
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(data, 0, 16));
        // Only the bytes after the IV are decrypted; the padding is removed by the PKCS5 mode.
        return aes.doFinal(data, 16, data.length - 16);
    }

    private static List<byte[]> parts(byte[] payload) {
        List<byte[]> parts = new ArrayList<>();
        // Reads five ASCII digits at position at, copies that many bytes, then moves on by 5 plus
        // the length. For the header, 00024 is read at 0, bytes 5 to 29 are copied, and the next
        // prefix starts at 29.
        for (int at = 0; at < payload.length; ) {
            int length = Integer.parseInt(new String(payload, at, 5, StandardCharsets.US_ASCII));
            parts.add(Arrays.copyOfRange(payload, at + 5, at + 5 + length));
            at += 5 + length;
        }
        return parts;
    }
}
