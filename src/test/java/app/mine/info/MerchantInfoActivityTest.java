/*
 * Checks the merchant profile screen against a stub server merchant, then takes the avatar change
 * through the album. The test gives the profile a real name and a merchant type, opens a session,
 * waits for the merchant cache, then routes to the screen and reads its masked and typed fields.
 * For the avatar it chains three activities by hand: the screen starts the image picker for a
 * result, the picker starts the system album, and each result is fed back in reverse order. The
 * upload is confirmed by fetching the new avatar URL and comparing bytes.
 */
package app.mine.info;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galbevo.rtjb.R;
import com.galbevo.rtjb.ui.my.MerchantInfoActivity;
import com.google.gson.JsonObject;
import com.lzy.imagepicker.ui.ImageGridActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.AppHarness;
import app.cache.AppCache;
import app.util.PreferenceUtils;
import stubserver.Merchant;

@RunWith(RobolectricTestRunner.class)
public class MerchantInfoActivityTest {

    @Test
    public void theProfileShowsByMerchantTypeAndAnAlbumPhotoBecomesTheAvatar() throws Exception {
        AppHarness.boot();
        Merchant merchant = AppHarness.server.addMerchant("15600001111", "pass1234");
        merchant.profile.addProperty("realName", "张三");
        JsonObject type = new JsonObject();
        type.addProperty("id", 100);
        type.addProperty("name", "小微商户");
        merchant.profile.add("merchantType", type);
        PreferenceUtils.put("AUTH_TOKEN", AppHarness.server.store().openSession(merchant));
        // The merchant cache must be filled before routing so the screen's fields read this stub
        // profile.
        AppHarness.awaitMerchant();
        PreferenceUtils.putInt("MERCHANT_STATUS", 400); // an audited merchant: the auth interceptor lets the route through
        ARouter.getInstance().build("/app/merchantInfo").navigation();
        MerchantInfoActivity screen = AppHarness.startNext(MerchantInfoActivity.class);
        // The phone 15600001111 is expected with its middle four digits masked, as 156****1111.
        assertEquals("156****1111", text(screen, R.id.tvPhone));
        // The registration time is compared with today's date in yyyy-MM-dd, so the stub merchant
        // is expected to carry the current date.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(screen, R.id.tvRegistTime));
        assertEquals(View.GONE, screen.findViewById(R.id.rlShop1).getVisibility());
        // The real name 张三 is expected masked as *三.
        assertEquals("*三", text(screen, R.id.tvShop3));
        assertEquals("小微商户", text(screen, R.id.tvShop4));

        // a device has an id; Robolectric's has none until it is set
        Settings.Secure.putString(screen.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        // Both permissions are granted before the tap that starts the avatar flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.findViewById(R.id.llHead).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rl_album).performClick();
        // The picker intent is kept so the picker's result can later be delivered back to the
        // screen against the same request.
        ShadowActivity.IntentForResult toPicker = shadowOf(screen).getNextStartedActivityForResult();
        ImageGridActivity picker = Robolectric.buildActivity(ImageGridActivity.class, toPicker.intent).setup().get();
        File photo = new File(screen.getCacheDir(), "album.jpg");
        byte[] bytes = "a small picture".getBytes(StandardCharsets.UTF_8);
        // The file is written before the album result points at it, so the upload reads exactly
        // these bytes.
        Files.write(photo.toPath(), bytes);
        Intent album = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        // The picker first receives the album's pick result with a file Uri. Its own result code
        // and intent are then forwarded to the screen, which closes the chain.
        shadowOf(picker).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        shadowOf(screen).receiveResult(toPicker.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // The avatar URL turns non-empty once the upload's answer updates the cached merchant.
        AppHarness.await(() -> !AppCache.getInstance().getMerchantInfo().getValue().getAvatarImgUrl().isEmpty());
        // Downloading from the new URL shows that the stub server serves back the uploaded bytes
        // unchanged.
        try (InputStream in = new URL(AppCache.getInstance().getMerchantInfo().getValue().getAvatarImgUrl()).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }

    /**
     * Reads the current text of a TextView by id. The cast throws ClassCastException if the id
     * names another view type.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
