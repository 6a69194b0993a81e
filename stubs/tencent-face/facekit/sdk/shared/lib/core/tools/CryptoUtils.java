/*
 * Stand-in for the Tencent face SDK's crypto (not served here): each call has its own AES key; the key goes to the
 * face service under the service's RSA public key (here the stub server's, as OpenApi hands it); answers come back
 * as enMsg, AES under the same key.
 */
package facekit.sdk.shared.lib.core.tools;

import com.galbevo.openapi.OpenApi;
import com.google.gson.Gson;

import facekit.sdk.shared.lib.log.util.Logger;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class CryptoUtils {
    private CryptoUtils() {}

    private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    /** A new 16-letter AES key. */
    public static String generateKey() {
        SecureRandom random = new SecureRandom();
        StringBuilder key = new StringBuilder();
        while (key.length() < 16) key.append(LETTERS.charAt(random.nextInt(LETTERS.length())));
        return key.toString();
    }

    /** The key under the service's RSA public key, Base64; tag names the call in the log when this fails. */
    public static String buildSign(String key, String tag) {
        try {
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.getDecoder().decode(OpenApi.getPublicKeyByRTJB()))));
            return Base64.getEncoder().encodeToString(rsa.doFinal(key.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            Logger.error("CryptoUtils", tag + " encrypt key failed: " + e);
            return "";
        }
    }

    /** text under the key, AES/ECB/PKCS5, Base64. */
    public static String encrypt(String text, String key) throws Exception {
        return Base64.getEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    /** The JSON that enMsg carries under the key, as type. */
    public static <T> T decrypt(String enMsg, Class<T> type, String key) throws Exception {
        byte[] plain = aes(Cipher.DECRYPT_MODE, key).doFinal(Base64.getDecoder().decode(enMsg));
        return new Gson().fromJson(new String(plain, StandardCharsets.UTF_8), type);
    }

    private static Cipher aes(int mode, String key) throws Exception {
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return aes;
    }
}
