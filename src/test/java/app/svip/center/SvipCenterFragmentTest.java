package app.svip.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

import app.AppHarness;
import app.util.PreferenceUtils;
import stubserver.Merchant;

@RunWith(RobolectricTestRunner.class)
public class SvipCenterFragmentTest {

    @Test
    public void theVipTabListsThePackagesAndBuyingNeedsTheAgreementTicked() throws Exception {
        AppHarness.boot();
        Merchant merchant = AppHarness.server.addMerchant("13500002222", "pass1234");
        PreferenceUtils.put("AUTH_TOKEN", AppHarness.server.store().openSession(merchant));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        EventBus.getDefault().post(new MessageEvent(1) {{ setData(1); }});
        AppHarness.await(() -> AppHarness.texts(main.getWindow().getDecorView()).contains("365天"));
        assertTrue(((TextView) main.findViewById(R.id.tvSvipRate)).getText().length() > 0);
        main.findViewById(R.id.openSvip).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("请阅读并勾选"));
        main.findViewById(R.id.cvAgree).performClick();
        main.findViewById(R.id.openSvip).performClick();
        AppHarness.await(() -> org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        PaySvipActivity pay = AppHarness.startNext(PaySvipActivity.class);
        assertTrue(AppHarness.texts(pay.getWindow().getDecorView()).toString().contains("99.00"));
    }
}
