/*
 * Covers the real-name and onboarding screens against the stub server. The tests walk scan
 * onboarding with its delayed status check, the Alipay and WeChat states on the real-name screen,
 * the WeChat detail with its QR and guide link, the QR when resources arrive late, and the tip
 * link on the enter-result screen. Each test logs in a merchant through the harness and edits its
 * profile JSON, locking the server store where the server may read it at the same time. Two
 * helpers finish the flows: saveQr long-presses the QR and checks the gallery insert, and
 * clickLink fires the first clickable span in a text.
 */
package app.realname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galbevo.commonbusiness.ui.CommonWebActivity;
import com.galbevo.rtjb.R;
import com.galbevo.rtjb.ui.my.AlipayWeixinEnterResultActivity;
import com.galbevo.rtjb.ui.realname.RealInfoActivity;
import com.galbevo.rtjb.ui.realname.RealNameActivity;
import com.galbevo.rtjb.ui.realname.ScanAuthActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import app.AppHarness;
import app.cache.AppCache;
import app.resource.AppResources;
import stubserver.Merchant;

@RunWith(RobolectricTestRunner.class)
public class RealNameTest {

    @Test
    public void scanOnboardingSubmitsAtNotSubmittedAndChecksTheStatusSevenSecondsLater() throws Exception {
        Merchant merchant = AppHarness.login("13800110001");
        // With isAuthDy set, the loaded screen is expected to show 去进件, the not-submitted state.
        merchant.profile.addProperty("isAuthDy", true);
        ARouter.getInstance().build("/app/scanAuth").navigation();
        ScanAuthActivity screen = AppHarness.startNext(ScanAuthActivity.class);
        AppHarness.await(() -> "去进件".equals(AppHarness.text(screen, R.id.tvAuth)));

        screen.findViewById(R.id.llAuth).performClick();
        // the submission's own answer (its loading closes) schedules the check; a merchant refresh may show the state first
        AppHarness.await(() -> "正在处理中".equals(AppHarness.text(screen, R.id.tvAuth)) && !ShadowDialog.getLatestDialog().isShowing());
        // The store is locked while the profile is read, because server threads may change it.
        // regStatus is expected to be 100 after the submission.
        synchronized (AppHarness.server.store()) {
            assertEquals(100, merchant.profile.get("regStatus").getAsInt());
        }
        // The entry is accepted on the server before the clock moves, so the check that runs after
        // seven seconds sees success.
        AppHarness.server.acceptEntry("13800110001");
        // Advancing the main looper by seven seconds runs the scheduled status check without a
        // real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        AppHarness.await(() -> "进件成功".equals(AppHarness.text(screen, R.id.tvAuth)));
        // Once onboarding succeeds, the row no longer takes taps.
        assertFalse(screen.findViewById(R.id.llAuth).isClickable());

        screen.findViewById(R.id.llVerify).performClick();
        RealNameActivity realName = AppHarness.startNext(RealNameActivity.class);
        // Opening verification finishes the scan screen.
        assertTrue(screen.isFinishing());

        // the Alipay detail shows the channel's QR code, which a long press saves
        realName.findViewById(R.id.tvRealAliPay).performClick();
        RealInfoActivity alipay = AppHarness.startNext(RealInfoActivity.class);
        // The QR is drawn asynchronously, so saving waits until the image view holds a drawable.
        AppHarness.await(() -> ((android.widget.ImageView) alipay.findViewById(R.id.imgReal)).getDrawable() != null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        saveQr(alipay);
    }

    @Test
    public void realNameAsksTheAlipayStateWhileUnverifiedAndShowsItOnceItTurns() throws Exception {
        Merchant merchant = AppHarness.login("13800110002");
        merchant.profile.addProperty("isWxAuth", true);
        AppHarness.awaitMerchant();
        // isWxAuth is set before the first merchant load, but isZfbAuth only afterwards and under
        // the store lock. The screen must therefore ask for the Alipay state again before it can
        // show it as verified.
        synchronized (AppHarness.server.store()) {
            merchant.profile.addProperty("isZfbAuth", true); // the merchant scanned the Alipay code
        }
        ARouter.getInstance().build("/app/realname").navigation();
        RealNameActivity screen = AppHarness.startNext(RealNameActivity.class);
        AppHarness.await(() -> "【已认证】".equals(AppHarness.text(screen, R.id.tvAliPayState)));
        List<String> texts = AppHarness.texts(screen.getWindow().getDecorView());
        // The leading spaces are part of the expected text.
        assertTrue(texts.contains("     支付宝收款完成商家认证后结算至您的结算卡。"));
        assertEquals("【已认证】", AppHarness.text(screen, R.id.tvWeChatState));
        assertEquals("查看详情", AppHarness.text(screen, R.id.tvRealAliPay));

        screen.findViewById(R.id.tvRealAliPay).performClick();
        Intent next = AppHarness.nextIntent();
        assertEquals(RealInfoActivity.class.getName(), next.getComponent().getClassName());
        // The Alipay detail opens with isWeChat false. The default of true makes a missing extra
        // fail the check.
        assertFalse(next.getBooleanExtra("isWeChat", true));
    }

    @Test
    public void theWeChatDetailShowsTheQrLinksTheGuideAndSavesTheQrOnALongPress() throws Exception {
        Merchant merchant = AppHarness.login("13800110003");
        merchant.profile.addProperty("wxSubMerId", "WX7788");
        RealNameActivity realName = Robolectric.buildActivity(RealNameActivity.class).setup().get();
        // While unverified, the WeChat button reads 去认证 and leads to the detail.
        AppHarness.await(() -> "去认证".equals(AppHarness.text(realName, R.id.tvRealWeChat)));
        realName.findViewById(R.id.tvRealWeChat).performClick();
        RealInfoActivity screen = AppHarness.startNext(RealInfoActivity.class);
        AppHarness.await(() -> ((android.widget.ImageView) screen.findViewById(R.id.imgReal)).getDrawable() != null);
        assertEquals("微信子商户：WX7788", AppHarness.text(screen, R.id.tvRealInfoSon));
        assertEquals("【未认证】", AppHarness.text(screen, R.id.tvRealState));
        // The merchant number shown is the stub merchant's id.
        assertEquals("商户号：" + merchant.merchantId, AppHarness.text(screen, R.id.tvRealInfoMerchantNo));

        Intent guide = clickLink(screen.findViewById(R.id.tvRealInfoContent));
        assertEquals(CommonWebActivity.class.getName(), guide.getComponent().getClassName());
        // The guide link opens the WeChat help page under the stub's pages path.
        assertEquals(AppHarness.server.baseUrl() + "pages/APP_WX_AUTH_HELP_URL.html", guide.getStringExtra("path"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        saveQr(screen);
    }

    @Test
    public void theWeChatQrShowsWhenTheResourcesArriveAfterTheMerchant() throws Exception {
        AppHarness.login("13800110005");
        AppHarness.awaitMerchant();
        // Clearing the resources after the merchant is cached makes the screen start with the
        // merchant but no resources, the order this test covers.
        AppResources.companion.clear();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RealInfoActivity.class).putExtra("isWeChat", true);
        RealInfoActivity screen = Robolectric.buildActivity(RealInfoActivity.class, intent).setup().get();
        // the cached merchant is shown as the screen starts, before the resources' answer
        assertEquals("【未认证】", AppHarness.text(screen, R.id.tvRealState));
        // The QR must still appear once the resources are fetched after the screen has started.
        AppHarness.await(() -> ((android.widget.ImageView) screen.findViewById(R.id.imgReal)).getDrawable() != null);
    }

    /** Long-presses the screen's QR and checks that it was saved, with one image inserted into the gallery. */
    private static void saveQr(android.app.Activity screen) {
        // Saving needs WRITE_EXTERNAL_STORAGE, which each caller grants first.
        screen.findViewById(R.id.imgReal).performLongClick();
        // Idling the main looper runs the queued main-thread work, so the toast and the insert can
        // be seen.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("图片保存成功", ShadowToast.getTextOfLatestToast());
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(screen.getContentResolver()).getInsertStatements();
        // Exactly one insert is expected, into the external images table.
        assertEquals(1, inserts.size());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inserts.get(0).getUri());
    }

    @Test
    public void theEnterResultTipLinksTheWeChatManualUntilTheRealNameIsVerified() throws Exception {
        AppHarness.login("13800110004");
        AppHarness.awaitMerchant();
        AlipayWeixinEnterResultActivity screen = Robolectric.buildActivity(AlipayWeixinEnterResultActivity.class).setup().get();
        // While the merchant is unverified, the tip starts with the real-name notice.
        AppHarness.await(() -> AppHarness.text(screen, R.id.tvTip).startsWith("*使用微信扫码前需要完成实名认证"));
        Intent manual = clickLink(screen.findViewById(R.id.tvTip));
        assertEquals(AppHarness.server.baseUrl() + "pages/APP_PROTOCOL_RTJB_WX.html", manual.getStringExtra("path"));
    }

    /** Taps the text's link and answers the screen it opened. */
    private static Intent clickLink(android.view.View view) {
        // Only the first clickable span is fired. The cast throws if the text is not Spanned, and
        // the index throws if it holds no link.
        TextView tv = (TextView) view;
        ((Spanned) tv.getText()).getSpans(0, tv.length(), ClickableSpan.class)[0].onClick(tv);
        return AppHarness.nextIntent();
    }
}
