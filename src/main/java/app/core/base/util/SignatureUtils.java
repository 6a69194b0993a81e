package app.core.base.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

public class SignatureUtils {

    /**
     * Compares the SHA-1 of the installed package's signing certificate, as colon-separated hex,
     * with the expected fingerprint. No certificate, or any failure, does not match.
     */
    public static boolean checkSignature(Context context, String sha1) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return false;
            }
            for (Signature signature : info.signatures) {
                if (!sha1.equalsIgnoreCase(fingerprint(signature.toByteArray()))) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static String fingerprint(byte[] certificate) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(certificate)) {
            if (hex.length() > 0) {
                hex.append(':');
            }
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }

    /**
     * Runs once the signature is accepted; the app has nothing more to set up here.
     */
    public static void initSecurity(Context context) {
    }
}
