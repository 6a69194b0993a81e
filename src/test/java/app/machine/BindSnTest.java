/*
 * Robolectric tests of binding a device serial number on the bind screen. login prepares a
 * merchant with a renewed ID card, an ANDROID_ID and the camera, audio and storage permissions;
 * open waits for the merchant and routes to the bind screen. In the first test, a scanned device
 * goes through MachineTest.scan, then the face check, then submit. In the second, a device
 * pre-bound to the merchant's phone cannot be rescanned; it goes through the signed promise
 * screen, screen capture and playback before the signing result is handed back to the bind screen.
 * popupTexts reads the latest popup so the tests can wait for the success message.
 */
package app.machine;

import static app.AppHarness.await;
import static app.AppHarness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galbevo.machine.R;
import com.galbevo.machine.ui.BindSnActivity;
import com.galbevo.machine.ui.SignSureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import app.AppHarness;
import app.auth.RenewIdCardTest;
import app.cache.AppCache;
import app.face.WillFaceTaskTest;
import app.util.PreferenceUtils;

@RunWith(RobolectricTestRunner.class)
public class BindSnTest {

    /** Logs in a merchant whose ID card went in on the renewal screen. */
    static void login(String phone) throws Exception {
        PreferenceUtils.put("MERCHANT_ID", AppHarness.login(phone).merchantId);
        // a device has an ANDROID_ID, which uploads send
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60731");
        // Granting these up front means scanning, the face check and recording raise no permission
        // requests during the tests.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RenewIdCardTest.renew("{\"name\":\"\\u5f20\\u4e09\",\"idcard\":\"110101199001011234\",\"sex\":\"\\u7537\"}");
    }

    /** Opens the bind screen once the app has the merchant. */
    static BindSnActivity open() throws Exception {
        AppHarness.awaitMerchant();
        ARouter.getInstance().build("/machine/bindSn").navigation();
        return AppHarness.startNext(BindSnActivity.class);
    }

    static List<String> popupTexts() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Returns an empty list while no popup has been shown, so await conditions can poll before
        // the success popup exists.
        return popup == null ? Collections.emptyList() : AppHarness.texts(popup.getContentView());
    }

    @Test
    public void aScannedDeviceIsBoundAfterTheFaceCheck() throws Exception {
        login("13800009101");
        // SN5001 is added with no pre-bound phone, so it has to be scanned in.
        AppHarness.server.addDevice("SN5001", 100, "电签POS", false, null);
        BindSnActivity bind = open();
        // The scan icon becomes clickable only once the screen has finished loading, so the click
        // waits for it.
        await(() -> bind.findViewById(R.id.ivScan).isClickable());
        bind.findViewById(R.id.ivScan).performClick();
        // The scan first asks for consent in a popup. Agreeing starts the scanner that
        // MachineTest.scan waits for.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvPrivacyAgree).performClick();
        MachineTest.scan(bind, "SN5001");
        // A scanned device shows the face-verify row, which starts as unverified.
        await(() -> bind.findViewById(R.id.llFaceVerify).getVisibility() == View.VISIBLE);
        assertEquals("未认证", text(bind, R.id.tvVerify));

        // Clicking the row runs the face check against the stub server. Submit is pressed only
        // after the status reads verified.
        bind.findViewById(R.id.llFaceVerify).performClick();
        await(() -> text(bind, R.id.tvVerify).equals("已认证"));
        bind.findViewById(R.id.tvSumbit).performClick();
        await(() -> popupTexts().contains("设备SN5001（电签POS）绑定成功"));
        // After the success popup, the cached merchant info reports the merchant as bound.
        assertTrue(AppCache.getInstance().getMerchantInfo().getValue().isBind());
    }

    @Test
    public void aPreBoundWillDeviceIsBoundAfterTheSignedPromise() throws Exception {
        login("13800009102");
        // SN6001 is tied to this merchant's phone, so the screen fills it in without a scan.
        AppHarness.server.addDevice("SN6001", 200, "智能POS", true, "13800009102");
        // Marks external storage as mounted for the signing path that follows.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        BindSnActivity bind = open();
        // The pre-bound serial appears on its own, and the face-verify row is hidden for it.
        await(() -> text(bind, R.id.tvSn).equals("SN6001") && bind.findViewById(R.id.llFaceVerify).getVisibility() == View.GONE);
        bind.findViewById(R.id.ivScan).performClick();
        // Trying to scan over a pre-bound serial is refused with a toast.
        assertEquals("预绑定sn无法修改", ShadowToast.getTextOfLatestToast());

        bind.findViewById(R.id.tvSumbit).performClick();
        // Submit starts SignSureActivity for a result. Building the activity from that intent
        // gives it the intent's extras.
        Intent sign = MachineTest.nextForResult(bind, new ComponentName(bind, SignSureActivity.class));
        SignSureActivity sure = Robolectric.buildActivity(SignSureActivity.class, sign).setup().get();
        View pad = sure.findViewById(R.id.snvInfo);
        long now = SystemClock.uptimeMillis();
        // A down event then a move event draw one stroke on the pad, from (20,20) to (120,60), so
        // confirming has a signature to save.
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 120, 60, 0));
        sure.findViewById(R.id.tvSure).performClick();
        // Confirming asks for screen capture. The component of the system's capture intent
        // identifies that request among the started activities.
        Intent capture = MachineTest.nextForResult(sure, sure.getSystemService(MediaProjectionManager.class).createScreenCaptureIntent().getComponent());
        WillFaceTaskTest.speak((short) 3000);
        // Every media source now reports a 500 ms duration and no preparation delay, so playback
        // can end promptly once it starts.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // Delivering RESULT_OK for the capture request lets the signing screen go on. It must
        // finish with RESULT_OK.
        shadowOf(sure).receiveResult(capture, Activity.RESULT_OK, new Intent());
        WillFaceTaskTest.awaitPlaying(sure::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(sure).getResultCode());
        // the uploaded promise is drawn on white (Robolectric's legacy graphics draw no text or path into it)
        String promise = PreferenceUtils.getString("MACHINE_PROMISE");
        // MACHINE_PROMISE holds the promise's address. The text after "p=" is the key of the
        // uploaded bytes in the server's file store; for example, "...?p=abc" gives the key "abc".
        BufferedImage uploaded = ImageIO.read(new ByteArrayInputStream(AppHarness.server.store().files.get(promise.substring(promise.indexOf("p=") + 2))));
        // Masking with 0xffffff drops the alpha byte, and the top-left pixel's packed RGB value
        // must exceed 0xf0f0f0.
        assertTrue((uploaded.getRGB(0, 0) & 0xffffff) > 0xf0f0f0);
        // the uploaded promise is kept: signing again needs no new signature
        SignSureActivity again = Robolectric.buildActivity(SignSureActivity.class, sign).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.ivSignBg).getVisibility());

        // Handing the signing result back to the bind screen with RESULT_OK and no data completes
        // the binding.
        shadowOf(bind).receiveResult(sign, Activity.RESULT_OK, null);
        await(() -> popupTexts().contains("设备SN6001（智能POS）绑定成功"));
    }
}
