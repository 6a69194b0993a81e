/*
 * Builds random keys of letters and digits and encrypts text with AES under such a key, returning
 * Base64 text.
 */
package app.shared.common.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The data cipher of the request envelope: AES (ECB, PKCS5 padding) under a random key of letters
 * and digits, Base64 without line breaks.
 */
public class CryptoUtils {

    public static final String KEY_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    /**
     * Each of the length characters is drawn on its own from the 62 in KEY_CHARS by a
     * SecureRandom; a length of 0 or less gives "".
     */
    public static String randomKey(int length) {
        SecureRandom random = new SecureRandom();
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < length; i++) {
            key.append(KEY_CHARS.charAt(random.nextInt(KEY_CHARS.length())));
        }
        return key.toString();
    }

    public static String encrypt(String data, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The key's UTF-8 bytes become the AES key, and key characters are all ASCII, so a
            // 16-character key gives 16 bytes (AES-128); a length other than 16, 24 or 32 makes
            // init throw, which surfaces as IllegalStateException.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
