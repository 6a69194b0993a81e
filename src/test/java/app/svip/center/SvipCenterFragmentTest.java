package app.svip.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.galbevo.commonbusiness.event.MessageEvent;
import com.galbevo.rtjb.R;
import com.galbevo.rtjb.ui.main.MainActivity;
import com.galbevo.rtjb.ui.vip.PaySvipActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.AppHarness;
import app.util.PreferenceUtils;
import stubserver.Merchant;

@RunWith(RobolectricTestRunner.class)
public class SvipCenterFragmentTest {

    /** Main with the VIP tab open and its packages listed, for a new merchant logged in. */
    static MainActivity openVipTab(String phone, boolean dualMode) throws Exception {
        AppHarness.boot();
        Merchant merchant = AppHarness.server.addMerchant(phone, "pass1234");
        merchant.profile.addProperty("isDualMode", dualMode);
        PreferenceUtils.put("AUTH_TOKEN", AppHarness.server.store().openSession(merchant));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        EventBus.getDefault().post(new MessageEvent(1));
        AppHarness.await(() -> AppHarness.texts(main.getWindow().getDecorView()).contains("365天"));
        return main;
    }

    @Test
    public void theVipTabListsThePackagesAndBuyingNeedsTheAgreementTicked() throws Exception {
        MainActivity main = openVipTab("13500002222", false);
        assertTrue(((TextView) main.findViewById(R.id.tvSvipRate)).getText().length() > 0);
        main.findViewById(R.id.openSvip).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("请阅读并勾选"));
        main.findViewById(R.id.cvAgree).performClick();
        main.findViewById(R.id.openSvip).performClick();
        AppHarness.await(() -> org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        PaySvipActivity pay = AppHarness.startNext(PaySvipActivity.class);
        assertTrue(AppHarness.texts(pay.getWindow().getDecorView()).toString().contains("99.00"));

        // 返回首页 goes back to the VIP tab
        main.findViewById(R.id.rlMy).performClick();
        pay.findViewById(R.id.tvBackHome).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(SvipCenterFragment.class.getName()).isVisible());
    }

    @Test
    public void theRateTableShowsEachPackagesRatesWithTheVipColumnOnlyInDualMode() throws Exception {
        MainActivity main = openVipTab("13500005555", true);
        main.findViewById(R.id.rvCustomerRate).performClick();
        View table = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        AppHarness.await(() -> AppHarness.texts(table).contains("0.55%"));
        assertTrue(AppHarness.texts(table).containsAll(List.of("SVIP·30天", "0.6%", "0.45%\n（20元封顶）")));
    }

    @Test
    public void renewingChoosesAPackageInThePopupAndItsSubmitOpensThePayScreen() throws Exception {
        MainActivity main = openVipTab("13500006666", false);
        main.findViewById(R.id.tvOpenSvipOrRenew).performClick();
        View popup = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.cvAgree).performClick();
        popup.findViewById(R.id.tvOpenSvip).performClick();
        AppHarness.await(() -> org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        PaySvipActivity pay = AppHarness.startNext(PaySvipActivity.class);
        assertTrue(AppHarness.texts(pay.getWindow().getDecorView()).contains("99.00"));
    }
}
