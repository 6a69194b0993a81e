package app.home;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.galbevo.rtjb.R;
import com.galbevo.rtjb.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.AppHarness;
import app.util.PreferenceUtils;
import stubserver.Merchant;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @Test
    public void theHomeTabShowsTheConfiguredIconsInOrderAndStoresTheResourceVersion() throws Exception {
        AppHarness.boot();
        Merchant merchant = AppHarness.server.addMerchant("13500001111", "pass1234");
        PreferenceUtils.put("AUTH_TOKEN", AppHarness.server.store().openSession(merchant));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        View home = main.findViewById(R.id.homeIcon);
        AppHarness.await(() -> AppHarness.texts(home).size() == 8);
        List<String> icons = AppHarness.texts(home);
        assertEquals("交易对账", icons.get(0));
        assertEquals("在线客服", icons.get(7));
        AppHarness.await(() -> !PreferenceUtils.getString("APP_STATIC_VERSION").isEmpty());
    }
}
