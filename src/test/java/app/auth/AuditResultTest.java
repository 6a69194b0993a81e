/*
 * Starts AuditResultActivity with two intents. One has isSuccess and bindStatus set: the test
 * waits for the merchant refresh and then follows the back-home button to MainActivity. The other
 * carries only an errorMsg: the screen must show the reason, and its modify button must just
 * finish the screen.
 */
package app.auth;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.galbevo.auth.ui.AuditResultActivity;
import com.galbevo.rtjb.R;
import com.galbevo.rtjb.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.AppHarness;
import app.util.PreferenceUtils;
import stubserver.Merchant;

@RunWith(RobolectricTestRunner.class)
public class AuditResultTest {

    @Test
    public void successRefreshesTheMerchantAndGoesHomeAFailedAuditGoesBackToEdit() throws Exception {
        AppHarness.boot();
        Merchant merchant = AppHarness.server.addMerchant("13800008888", "pass1234");
        // A server session for the merchant is stored as AUTH_TOKEN before any screen starts, so
        // the screen's merchant fetch runs as that merchant.
        PreferenceUtils.put("AUTH_TOKEN", AppHarness.server.store().openSession(merchant));
        Intent success = new Intent(RuntimeEnvironment.getApplication(), AuditResultActivity.class)
                .putExtra("isSuccess", true).putExtra("bindStatus", true);
        AuditResultActivity done = Robolectric.buildActivity(AuditResultActivity.class, success).setup().get();
        AppHarness.awaitMerchant();
        assertTrue(AppHarness.texts(done.getWindow().getDecorView()).contains("返回首页"));
        done.findViewById(R.id.tvBackMain).performClick();
        AppHarness.startNext(MainActivity.class);

        // Without an isSuccess extra the screen takes its failure path, and errorMsg supplies the
        // reason text checked below.
        Intent failed = new Intent(RuntimeEnvironment.getApplication(), AuditResultActivity.class)
                .putExtra("errorMsg", "身份证照片不清晰");
        AuditResultActivity edit = Robolectric.buildActivity(AuditResultActivity.class, failed).setup().get();
        assertTrue(AppHarness.texts(edit.getWindow().getDecorView()).contains("失败原因:身份证照片不清晰"));
        edit.findViewById(R.id.tvModify).performClick();
        assertTrue(edit.isFinishing());
        // startNext already took the MainActivity intent, so null here shows the modify tap
        // started nothing new.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
