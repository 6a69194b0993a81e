/*
 * Tests taps on MainActivity's home tab. home registers a merchant, stores the preferences the
 * login screen would leave, and waits until the merchant cache, the icons and the static version
 * have loaded. Later edits to the merchant field's profile take effect after AppCache.refresh. The
 * tests cover web pages opened from icons, banners gated by merchant status, collection buttons
 * that follow profile flags, a hotline dialled only on confirm, and UnbindInterceptor letting
 * routes through depending on whether the merchant is bound. tapBanner searches the carousel for a
 * banner by its resProperty, and passes runs the interceptor directly.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.galbevo.auth.ui.AuthMainActivity;
import com.galbevo.commonbusiness.entity.StaticCommonBean;
import com.galbevo.commonbusiness.interceptor.UnbindInterceptor;
import com.galbevo.commonbusiness.ui.CommonWebActivity;
import com.galbevo.commonbusiness.ui.message.MessageDetailActivity;
import com.galbevo.rtjb.R;
import com.galbevo.rtjb.ui.main.MainActivity;
import com.galbevo.rtjb.ui.my.MerchantInfoActivity;
import com.google.gson.JsonObject;
import com.youth.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.AppHarness;
import app.cache.AppCache;
import app.util.PreferenceUtils;
import stubserver.Merchant;

@RunWith(RobolectricTestRunner.class)
public class HomeTapsTest {

    /**
     * Set by home, so that each test can change the same merchant's profile afterwards.
     */
    private Merchant merchant;

    @Before
    public void boot() throws Exception {
        AppHarness.boot();
    }

    /** The home tab of a merchant logged in as the login screen leaves it, with the merchant cache filled. */
    private MainActivity home(String phone) throws Exception {
        merchant = AppHarness.server.addMerchant(phone, "pass1234");
        merchant.profile.addProperty("realName", "张三");
        PreferenceUtils.put("AUTH_TOKEN", AppHarness.server.store().openSession(merchant));
        // These preferences, together with the token, are what the tab and the service URL read
        // the merchant from.
        PreferenceUtils.put("LOGIN_NAME", phone);
        PreferenceUtils.put("MERCHANT_CODE", merchant.merchantCode);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // Waits for the merchant cache so that status and flags are known before any tap.
        AppHarness.awaitMerchant();
        // Also waits for icons and the static version, so taps act on a fully loaded tab.
        AppHarness.await(() -> AppHarness.texts(main.findViewById(R.id.homeIcon)).size() > 0
                && !PreferenceUtils.getString("APP_STATIC_VERSION").isEmpty());
        return main;
    }

    @Test
    public void onlineServiceCarriesTheMerchantAndOtherIconsOpenTheirPageOnTheWebScreen() throws Exception {
        String svip = AppHarness.server.baseUrl() + "pages/APP_HOME_BANNER_SVIP.html";
        // An extra icon that carries its own page URL; the finally block removes it from the
        // shared store.
        JsonObject icon = AppHarness.server.addIcon(9, "会员权益", svip);
        try {
            MainActivity main = home("13500002222");
            // click returns true only once the labelled icon exists and was clicked, so await
            // retries until the icons have rendered.
            AppHarness.await(() -> AppHarness.click(main.findViewById(R.id.homeIcon), "在线客服"));
            Intent service = AppHarness.startNext(CommonWebActivity.class).getIntent();
            assertEquals("在线客服", service.getStringExtra("title"));
            String url = service.getStringExtra("path");
            // The service page URL gets a source parameter, and its query ends with the merchant's
            // phone, merchant code and real name in that order.
            assertTrue(url, url.startsWith(AppHarness.server.baseUrl() + "pages/APP_MPOS_SERVICE.html?source="));
            assertTrue(url, url.endsWith("&userPhone=13500002222&userNo=" + merchant.merchantCode + "&userName=张三"));

            AppHarness.await(() -> AppHarness.click(main.findViewById(R.id.homeIcon), "会员权益"));
            Intent page = AppHarness.startNext(CommonWebActivity.class).getIntent();
            assertEquals("会员权益", page.getStringExtra("title"));
            // An ordinary icon opens its URL unchanged, titled with its label.
            assertEquals(svip, page.getStringExtra("path"));
        } finally {
            synchronized (AppHarness.server.store()) {
                AppHarness.server.store().icons.remove(icon);
            }
        }
    }

    @Test
    public void aBannerMessageOpensItsDetailOnlyOnceTheMerchantIsVerifiedAndARouteBannerItsScreen() throws Exception {
        // Adds a banner with resProperty 3 routed to the merchant info screen. The finally block
        // puts the resource back with null fields once home has returned or failed.
        AppHarness.server.putCarouselItem("APP_HOME_BANNER_INFO", "商家信息", 3, "/app/merchantInfo");
        MainActivity main;
        try {
            main = home("13500003333");
        } finally {
            AppHarness.server.putResource("homePageCarouselList", "APP_HOME_BANNER_INFO", null, null, null);
        }
        // Banner 2 opens a message. The merchant is not verified yet, so the tap shows a toast and
        // leads to the auth screen.
        tapBanner(main, 2);
        AppHarness.await(() -> ShadowToast.showedToast("请先完善信息"));
        assertEquals(AuthMainActivity.class.getName(), AppHarness.nextIntent().getComponent().getClassName());

        // A status id of 400 is stored as MERCHANT_STATUS after the refresh, and the test waits
        // for it before tapping again.
        JsonObject verified = new JsonObject();
        verified.addProperty("id", 400);
        merchant.profile.add("status", verified);
        AppCache.getInstance().refresh();
        AppHarness.await(() -> PreferenceUtils.getInt("MERCHANT_STATUS", 0) == 400);
        tapBanner(main, 2);
        MessageDetailActivity detail = AppHarness.startNext(MessageDetailActivity.class);
        assertTrue(AppHarness.texts(detail.getWindow().getDecorView()).contains("服务升级公告"));
        // Banner 3 carries a route, so it opens the merchant info screen directly.
        tapBanner(main, 3);
        AppHarness.startNext(MerchantInfoActivity.class);
    }

    /** Shows the carousel page whose banner has resProperty and taps it. */
    private static void tapBanner(MainActivity main, int resProperty) throws Exception {
        Banner<?, ?> banner = main.findViewById(R.id.banner);
        // The adapter is set only once the carousel has loaded.
        AppHarness.await(() -> banner.getAdapter() != null);
        for (int position = 0; position < banner.getAdapter().getItemCount(); position++) {
            // Jumps to each page without animation, and idling lets ViewPager2 lay out the pages
            // before their tags are read.
            banner.setCurrentItem(position, false);
            shadowOf(Looper.getMainLooper()).idle();
            // ViewPager2's first child is its inner RecyclerView, whose children are the laid-out
            // banner pages.
            ViewGroup pages = (ViewGroup) banner.getViewPager2().getChildAt(0);
            for (int i = 0; i < pages.getChildCount(); i++) {
                View page = pages.getChildAt(i);
                // The banner library tags each page with its data item, which here is a
                // StaticCommonBean.
                Object data = page.getTag(com.youth.banner.R.id.banner_data_key);
                if (data != null && ((StaticCommonBean) data).getResProperty() == resProperty) {
                    page.performClick();
                    return;
                }
            }
        }
        // No page with that resProperty was found at any position.
        throw new AssertionError("no banner of resProperty " + resProperty);
    }

    @Test
    public void collectionButtonsFollowTheMerchantsFlagsAndTheHotlineIsDialledOnlyOnConfirm() throws Exception {
        MainActivity main = home("13500004444");
        // QR collection stays hidden until isOpenCToB is set and the cache is refreshed; scan
        // collection stays hidden throughout.
        assertEquals(View.GONE, main.findViewById(R.id.llQrcodeGathering).getVisibility());
        merchant.profile.addProperty("isOpenCToB", true);
        AppCache.getInstance().refresh();
        AppHarness.await(() -> main.findViewById(R.id.llQrcodeGathering).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.llScanGathering).getVisibility());

        main.findViewById(R.id.tvPhone).performClick();
        // Tapping the phone only opens a confirm popup; nothing is started until tvSure is
        // clicked.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvSure).performClick();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent carries the service number from resources as a tel: URI.
        assertEquals("tel:" + main.getString(R.string.service_phone_number), dial.getDataString());
    }

    @Test
    public void theFourTradePathsNeedABoundDeviceAndOthersPass() throws Exception {
        home("13500005555");
        // The merchant has no bound device, so this trade path is interrupted and the bind prompt
        // popup shows.
        assertFalse(passes("/trade/qrcodeGathering"));
        View prompt = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(AppHarness.texts(prompt).contains("您还未绑定机具，绑定后即可开始收款"));
        // A path that isn't a trade path passes even while unbound.
        assertTrue(passes("/business/commonWeb"));
        merchant.profile.addProperty("isBind", true);
        AppCache.getInstance().refresh();
        // Waits for the refreshed cache to report the merchant bound before checking again.
        AppHarness.await(() -> AppCache.getInstance().getMerchantInfo().getValue().isBind());
        assertTrue(passes("/machine/actDetail"));
    }

    private static boolean passes(String path) {
        // A one-element array lets the anonymous callback record the outcome. The result is read
        // right after process returns, so this relies on process calling back before it returns.
        boolean[] passed = new boolean[1];
        new UnbindInterceptor().process(ARouter.getInstance().build(path), new InterceptorCallback() {
            @Override
            public void onContinue(Postcard postcard) {
                passed[0] = true;
            }

            @Override
            public void onInterrupt(Throwable exception) {
            }
        });
        return passed[0];
    }
}
