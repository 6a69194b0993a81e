/* Stand-in backend for tests and local runs: scan onboarding (WeChat/Alipay registration) and the merchant's real-name status. */
package stubserver;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * regStatus (merchant/merchantDetail): 400 not submitted, 100 processing, 200 success, 300 failed; the app submits
 * at 400 and the channels' answer (an operator here: accept) moves 100 on. isWxAuth/isZfbAuth turn when the merchant scans
 * the channel's QR code; merchant/merAuthStatus answers the Alipay state.
 */
final class RealNameApi {
    private RealNameApi() {}

    static void install(StubServer s, Store st) {
        String base = s.baseUrl();
        st.putResource("protocolList", "APP_WX_AUTH_QR_URL", "微信实名认证二维码", base + "files/APP_WX_AUTH_QR_URL.png", "微信实名认证二维码");
        st.files.put("files/APP_WX_AUTH_QR_URL.png", qr(base + "pages/APP_WX_AUTH_HELP_URL.html"));
        st.putResource("protocolList", "APP_WX_AUTH_HELP_URL", "微信实名认证操作指引", base + "pages/APP_WX_AUTH_HELP_URL.html", "微信实名认证操作指引");
        st.putResource("protocolList", "APP_ZFB_AUTH_HELP_URL", "支付宝实名认证操作指引", base + "pages/APP_ZFB_AUTH_HELP_URL.html", "支付宝实名认证操作指引");
        st.putResource("descList", "APP_ZFB_GH_SETTEL_DESC", "支付宝结算说明", "支付宝收款完成商家认证后结算至您的结算卡。", "支付宝结算说明");

        s.onSession("merchant/merAuthStatus", call -> {
            JsonObject r = new JsonObject();
            r.addProperty("agreementUrL", "");
            r.addProperty("isZfbAuth", MineApi.flag(call.merchant, "isZfbAuth"));
            return r;
        });

        // Submits the merchant to the WeChat and Alipay channels: only from "not submitted".
        s.onSession("merchant/regWxAliRntry", call -> {
            JsonObject p = call.merchant.profile;
            if (AccountApi.detail(call.merchant).get("regStatus").getAsInt() != 400) throw new ApiError(4001, "当前状态不可进件");
            p.addProperty("regStatus", 100);
            return null;
        });
    }

    /** The channels accept the merchant's submitted entry: their sub-merchant ids, and the Alipay QR served for its PID. */
    static void accept(StubServer s, Store st, Merchant m) {
        JsonObject p = m.profile;
        if (AccountApi.detail(m).get("regStatus").getAsInt() != 100) throw new IllegalStateException("no entry submitted by " + m.phone);
        p.addProperty("regStatus", 200);
        p.addProperty("wxSubMerId", "16" + m.merchantCode);
        p.addProperty("aliSubMerId", "20881000" + m.merchantCode);
        String pid = "20880000" + m.merchantCode, file = "files/ZFB_PID_" + pid + ".png";
        p.addProperty("zfbPid", pid);
        st.files.put(file, qr(s.baseUrl() + "pages/APP_ZFB_AUTH_HELP_URL.html?pid=" + pid));
        p.addProperty("zfbPidUrl", s.baseUrl() + file);
    }

    /** A PNG of the QR code for text. */
    static byte[] qr(String text) {
        try {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 120, 120);
            BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < m.getWidth(); x++)
                for (int y = 0; y < m.getHeight(); y++) img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (WriterException | IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
