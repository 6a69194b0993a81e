/*
 * Renews a merchant's ID card through its screen and checks what the stub server stored. renew
 * opens the screen by route, picks both card sides and submits. pick goes through the upload
 * view's popup to the album and answers the image-picker request with a generated photo. photo
 * writes that PNG with the given OCR text in a tEXt chunk. The other auth tests share pick and
 * text.
 */
package app.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonParser;
import com.galbevo.auth.ui.RenewIdCardActivity;
import com.galbevo.rtjb.R;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.zip.CRC32;

import app.AppHarness;
import app.util.PreferenceUtils;
import stubserver.Merchant;

@RunWith(RobolectricTestRunner.class)
public class RenewIdCardTest {

    @Test
    public void bothSidesAreUploadedReadAndTheRenewalIsStoredForTheMerchant() throws Exception {
        AppHarness.boot();
        Merchant merchant = AppHarness.server.addMerchant("13800007777", "pass1234");
        PreferenceUtils.put("AUTH_TOKEN", AppHarness.server.store().openSession(merchant));
        PreferenceUtils.put("MERCHANT_ID", merchant.merchantId);
        PreferenceUtils.putInt("MERCHANT_STATUS", 400); // an audited merchant: the auth interceptor lets the route through
        // a device has an ANDROID_ID, which uploads send
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        renew("{\"name\":\"\\u674e\\u56db\",\"idcard\":\"110101199001011234\",\"sex\":\"\\u7537\"}");
        synchronized (AppHarness.server.store()) {
            // The ID number stored is the one from the front-side OCR JSON passed to renew.
            assertEquals("110101199001011234", merchant.profile.get("idCardNo").getAsString());
            assertEquals(100, merchant.profile.get("gender").getAsInt());
            // The back-side image key in the profile must name a file the server actually
            // received.
            assertTrue(AppHarness.server.store().files.containsKey(merchant.profile.get("idCardBackImg").getAsString()));
        }
    }

    /** The logged-in merchant renews their ID card on its screen: both sides picked and read (front: the ocr text), then submitted. */
    public static void renew(String front) throws Exception {
        ARouter.getInstance().build("/auth/merchantRenew").navigation();
        RenewIdCardActivity renew = AppHarness.startNext(RenewIdCardActivity.class);
        pick(renew, R.id.frontCertIdCardView, front, true);
        // The expected name comes from the same JSON passed as front, so the wait matches whatever
        // front a caller gives.
        String name = JsonParser.parseString(front).getAsJsonObject().get("name").getAsString();
        AppHarness.await(() -> text(renew, R.id.tvName).equals(name));
        pick(renew, R.id.backCertIdCardView, "{\"validDate\":\"2020.01.01-2040.01.01\"}", false);
        AppHarness.await(() -> text(renew, R.id.tvIdCardDate).equals("2020.01.01-2040.01.01"));

        renew.findViewById(R.id.tvSubmit).performClick();
        AppHarness.await(renew::isFinishing);
        // Each getNextStartedActivity call removes one queued intent, so the empty loop drains the
        // picker intents and a caller's later startNext sees only new starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the photo pickers opened
        }
    }

    /** Taps the upload view (the first time through privacy consent), picks from the album an image carrying ocr text. */
    public static void pick(Activity host, int uploadView, String ocr, boolean consent) throws Exception {
        // ivPhoto is looked up inside the given upload view because each upload view holds its own
        // ivPhoto.
        host.findViewById(uploadView).findViewById(R.id.ivPhoto).performClick();
        if (consent) {
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvPrivacyAgree).performClick();
        }
        // The album entry may appear only after the consent tap, so the test polls for it before
        // clicking.
        AppHarness.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rl_album) != null);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rl_album).performClick();
        Intent picker = shadowOf(host).getNextStartedActivityForResult().intent;
        ImageItem item = new ImageItem();
        item.path = photo(host, ocr).getPath();
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(item);
        // The result code is ImagePicker.RESULT_CODE_ITEMS, not RESULT_OK, and the items list has
        // one ImageItem whose path is the generated file.
        shadowOf(host).receiveResult(picker, ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
    }

    /** A small PNG with a text chunk "ocr" after its header: what the OCR stand-in reads. */
    public static File photo(Activity host, String ocr) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 32x20 bitmap compressed to PNG gives a valid image for the chunk to be spliced
        // into.
        Bitmap.createBitmap(32, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        byte[] image = png.toByteArray(), text = ("tEXtocr\0" + ocr).getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(text);
        // The PNG chunk layout is a 4-byte data length, the type and data, then a CRC-32 over the
        // type and data. The length excludes the 4 bytes of tEXt. For ocr "{}", text is 10 bytes,
        // the length field is 6 and the buffer is 18.
        ByteBuffer chunk = ByteBuffer.allocate(text.length + 8).putInt(text.length - 4).put(text).putInt((int) crc.getValue());
        File file = File.createTempFile("card", ".png", host.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The first 33 bytes are the 8-byte signature plus the IHDR chunk (4+4+13+4). The tEXt
            // chunk goes right after them, since IHDR must come first.
            out.write(image, 0, 33);
            out.write(chunk.array());
            out.write(image, 33, image.length - 33);
        }
        return file;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
