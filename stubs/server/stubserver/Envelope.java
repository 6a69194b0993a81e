/* Stand-in backend for tests and local runs: the app's request envelope (AES-encrypted JSON + RSA-encrypted key) and multipart form parsing. */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class Envelope {
    private Envelope() {}

    private static final PrivateKey PRIVATE_KEY;
    static {
        try {
            PRIVATE_KEY = KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(Keys.PRIVATE_KEY)));
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /** Opens {"data": D, "sign": S}: S is RSA/PKCS1 of the AES key K, D is AES/ECB/PKCS5 of the JSON text under K. */
    static JsonObject open(String envelopeJson) throws Exception {
        JsonObject env = JsonParser.parseString(envelopeJson).getAsJsonObject();
        byte[] key = key(env.get("sign").getAsString());
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
        byte[] plain = aes.doFinal(Base64.getDecoder().decode(env.get("data").getAsString()));
        return JsonParser.parseString(new String(plain, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** The AES key K that sign carries (RSA/PKCS1 under this server's key). */
    static byte[] key(String sign) throws Exception {
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, PRIVATE_KEY);
        return rsa.doFinal(Base64.getDecoder().decode(sign));
    }

    /** The client side, as the app does it: seals plainJson ({"body":..,"header":..}) for this server; for tests. */
    public static String seal(String plainJson) throws Exception {
        String abc = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder k = new StringBuilder();
        SecureRandom random = new SecureRandom();
        while (k.length() < 16) k.append(abc.charAt(random.nextInt(abc.length())));
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k.toString().getBytes(StandardCharsets.UTF_8), "AES"));
        PublicKey pub = KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(Keys.PUBLIC_KEY)));
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.ENCRYPT_MODE, pub);
        JsonObject env = new JsonObject();
        env.addProperty("data", Base64.getEncoder().encodeToString(aes.doFinal(plainJson.getBytes(StandardCharsets.UTF_8))));
        env.addProperty("sign", Base64.getEncoder().encodeToString(rsa.doFinal(k.toString().getBytes(StandardCharsets.UTF_8))));
        return env.toString();
    }

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern NAME = Pattern.compile("(?i)[; ]name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("(?i)filename=\"([^\"]*)\"");

    /** Splits a multipart/form-data body into parts by name (the last part of a name wins). */
    static Map<String, Call.Part> multipart(String contentType, byte[] raw) {
        Map<String, Call.Part> parts = new LinkedHashMap<>();
        Matcher b = BOUNDARY.matcher(contentType);
        if (!b.find()) return parts;
        // ISO-8859-1 maps bytes 1:1 to chars, so binary content survives the round trip.
        String all = new String(raw, StandardCharsets.ISO_8859_1);
        for (String chunk : all.split(Pattern.quote("--" + b.group(1)))) {
            int split = chunk.indexOf("\r\n\r\n");
            if (split < 0) continue;  // preamble or the closing "--"
            String head = chunk.substring(0, split);
            String content = chunk.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            Matcher n = NAME.matcher(head), f = FILENAME.matcher(head);
            if (!n.find()) continue;
            String type = null;
            for (String line : head.split("\r\n"))
                if (line.toLowerCase().startsWith("content-type:")) type = line.substring(13).trim();
            parts.put(n.group(1), new Call.Part(n.group(1), f.find() ? f.group(1) : null, type,
                    content.getBytes(StandardCharsets.ISO_8859_1)));
        }
        return parts;
    }
}
