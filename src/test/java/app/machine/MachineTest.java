/*
 * Robolectric tests of the device screens: the manager, change-bind, the device activity list, the
 * reward detail and the coupon records. bind uses the app's own device API synchronously, so a
 * test can bind a device without going through the bind screen. nextForResult and scan are shared
 * with BindSnTest. nextForResult polls a host's started-for-result intents until one targets a
 * given component. scan builds the scanner from that intent, gives it a bar-code photo of the
 * serial and passes the scanner's result back to the host. The tests log in and seed data through
 * AppHarness and the stub server, then wait on asynchronously loaded views.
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
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galbevo.machine.R;
import com.galbevo.machine.ui.BindSnActivity;
import com.galbevo.machine.ui.ChangeBindSnActivity;
import com.galbevo.machine.ui.CollectionRecordActivity;
import com.galbevo.machine.ui.MachineActActivity;
import com.galbevo.machine.ui.MachineActDetailActivity;
import com.galbevo.machine.ui.MachineManagerActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.huawei.hms.hmsscankit.ScanKitActivity;
import com.youth.banner.Banner;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import app.AppHarness;
import app.cache.AppCache;
import app.module.machine.event.MachineEvent;
import app.module.machine.network.MachineNetWork;
import app.network.ApiRequestFactory;

@RunWith(RobolectricTestRunner.class)
public class MachineTest {

    /** Binds sn for the logged-in merchant through the app's device API. */
    public static void bind(String sn) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("sn", sn);
        // blockingFirst waits for the first response, so the bind has finished on the server
        // before this returns. A failed bind fails the test.
        assertTrue(MachineNetWork.getMachineApi().bindSn(ApiRequestFactory.buildRequestBody(params)).blockingFirst().isSuccessResult());
    }

    @Test
    public void theManagerShowsNoDeviceThenTheBoundOneAndOffersToChangeIt() throws Exception {
        AppHarness.login("13800009001");
        AppHarness.server.addDevice("SN1001", 100, "电签POS", false, null);
        ARouter.getInstance().build("/machine/manager").navigation();
        MachineManagerActivity manager = AppHarness.startNext(MachineManagerActivity.class);
        // With no device bound yet, the empty state shows, and its bind button must start
        // BindSnActivity.
        await(() -> manager.findViewById(R.id.llNoMachine).getVisibility() == View.VISIBLE);
        manager.findViewById(R.id.tvBind).performClick();
        assertEquals(BindSnActivity.class.getName(), AppHarness.nextIntent().getComponent().getClassName());

        bind("SN1001");
        // The bind went through the API rather than this screen. Posting the event on the default
        // bus is what makes the open manager reload and show SN1001.
        EventBus.getDefault().post(new MachineEvent(0));
        await(() -> text(manager, R.id.tvSn).equals("SN号:SN1001"));
        assertEquals("电签POS", text(manager, R.id.tvPosName));
        manager.findViewById(R.id.tvChangeBind).performClick();
        Intent change = shadowOf(manager).getNextStartedActivity();
        assertEquals(ChangeBindSnActivity.class.getName(), change.getComponent().getClassName());
        // EventBus.getDefault is one bus for the whole process. Unregistering keeps this activity
        // from receiving events that later tests post.
        EventBus.getDefault().unregister(manager);
    }

    @Test
    public void aScannedSnReplacesTheBoundDeviceAndTheManagerReloads() throws Exception {
        AppHarness.login("13800009002");
        AppHarness.server.addDevice("SN2001", 100, "电签POS", false, null);
        AppHarness.server.addDevice("SN2002", 200, "智能POS", false, null);
        bind("SN2001");
        MachineManagerActivity manager = Robolectric.buildActivity(MachineManagerActivity.class).setup().get();
        await(() -> text(manager, R.id.tvSn).equals("SN号:SN2001"));
        manager.findViewById(R.id.tvChangeBind).performClick();
        // ChangeBindSnActivity is built from the intent the manager started, so it receives the
        // old serial the manager passed.
        ChangeBindSnActivity change = Robolectric.buildActivity(ChangeBindSnActivity.class, shadowOf(manager).getNextStartedActivity()).setup().get();
        assertEquals("SN2001", text(change, R.id.tvOldSn));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        change.findViewById(R.id.llScan).performClick();
        // Scanning asks for consent first. Agreeing starts the scanner, and scan then answers it
        // with SN2002.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvPrivacyAgree).performClick();
        scan(change, "SN2002");
        await(() -> text(change, R.id.tvSn).equals("SN2002"));
        change.findViewById(R.id.tvSubmit).performClick();
        // The change screen finishes after a successful change. The already open manager is
        // expected to reload to the new serial as well.
        await(change::isFinishing);
        assertEquals("换绑成功", ShadowToast.getTextOfLatestToast());
        await(() -> text(manager, R.id.tvSn).equals("SN号:SN2002"));
        EventBus.getDefault().unregister(manager);
    }

    /** The scanning screen the host started photographs a Code 128 bar code of sn and answers the host. */
    static void scan(Activity host, String sn) throws InterruptedException {
        Intent scan = nextForResult(host, new ComponentName(host, ScanKitActivity.class));
        ActivityController<ScanKitActivity> scanner = Robolectric.buildActivity(ScanKitActivity.class, scan).setup();
        // The bar code is encoded at 200 by 60, the same size as the bitmap, so each pixel takes
        // one matrix cell: opaque black where the cell is set, white elsewhere.
        BitMatrix bars = new Code128Writer().encode(sn, BarcodeFormat.CODE_128, 200, 60);
        Bitmap photo = Bitmap.createBitmap(200, 60, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 60; y++) {
                photo.setPixel(x, y, bars.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        // The scanner starts an activity of its own for a result. Answering it with the photo
        // under the data extra gives the scanner an image to decode. The scanner's own result code
        // and intent are then passed back to the host as the answer to its scan request.
        shadowOf(scanner.get()).receiveResult(shadowOf(scanner.get()).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().putExtra("data", photo));
        shadowOf(host).receiveResult(scan, shadowOf(scanner.get()).getResultCode(), shadowOf(scanner.get()).getResultIntent());
    }

    /** The next start for a result of component, passing over the earlier starts of the tests. */
    static Intent nextForResult(Activity host, ComponentName component) throws InterruptedException {
        // A one-element array lets the lambda hand its match back, since a lambda cannot assign to
        // a local variable.
        Intent[] found = new Intent[1];
        await(() -> {
            // Each poll takes the next recorded start off the host's queue. Starts for other
            // components are dropped as they are passed over, so a start taken here cannot be
            // found again later.
            ShadowActivity.IntentForResult next = shadowOf(host).getNextStartedActivityForResult();
            found[0] = next == null ? null : next.intent;
            return found[0] != null && component.equals(found[0].getComponent());
        });
        return found[0];
    }

    @Test
    public void anAchievedDeviceActivityOpensItsRewardDetail() throws Exception {
        AppHarness.login("13800009003");
        AppHarness.server.addDevice("SN3001", 100, "电签POS", false, null);
        bind("SN3001");
        // Activation uses an empty request body. The swipe that follows on SN3001 gives the
        // activity list exactly one row.
        assertTrue(MachineNetWork.getMachineApi().activate(ApiRequestFactory.buildEmptyRequest()).blockingFirst().isSuccessResult());
        AppHarness.server.swipe("13800009003", "SN3001", 1_000_000, "6225880000001234", 300, false);
        MachineActActivity acts = Robolectric.buildActivity(MachineActActivity.class).setup().get();
        RecyclerView list = acts.findViewById(R.id.rvList);
        await(() -> list.getChildCount() == 1);
        // Clicking the row must open the detail screen, with the device serial passed as posId.
        list.getChildAt(0).performClick();
        Intent detail = shadowOf(acts).getNextStartedActivity();
        assertEquals(MachineActDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("SN3001", detail.getStringExtra("posId"));
    }

    @Test
    public void theRewardDetailOpensTheCouponActivityAndListsItsQuestionsAndBanner() throws Exception {
        AppHarness.login("13800009004");
        AppHarness.server.addDevice("SN4001", 100, "电签POS", false, null);
        // One FAQ row and one banner are seeded, so the question list must contain the FAQ's
        // subject and the banner adapter must count exactly one real item.
        AppHarness.server.putRow("faq", "{\"faqType\":{\"id\":300,\"name\":\"机具\"},\"subject\":\"如何领券\",\"content\":\"交易达标自动发放\",\"id\":\"Q1\"}");
        AppHarness.server.addBanner(700, "机具活动上新", "https://example.com/act");
        bind("SN4001");
        // The detail route is opened only once the app holds the merchant, the same order open
        // uses in BindSnTest.
        AppHarness.awaitMerchant();
        ARouter.getInstance().build("/machine/actDetail").navigation();
        MachineActDetailActivity detail = AppHarness.startNext(MachineActDetailActivity.class);
        await(() -> text(detail, R.id.tvSn).equals("SN4001") && detail.findViewById(R.id.tvOpenVip).getVisibility() == View.VISIBLE);
        assertEquals("电签POS", text(detail, R.id.tvDeviceName));
        RecyclerView questions = detail.findViewById(R.id.rlQuestion);
        await(() -> AppHarness.texts(questions).contains("如何领券"));

        Banner<?, ?> banner = detail.findViewById(R.id.banner);
        assertEquals(1, banner.getAdapter().getRealCount());

        // Claiming hides the claim button. After a further swipe, a freshly built detail screen
        // reports the reward as claimed.
        detail.findViewById(R.id.tvOpenVip).performClick();
        await(() -> detail.findViewById(R.id.tvOpenVip).getVisibility() == View.GONE);
        AppHarness.server.swipe("13800009004", "SN4001", 1_000_000, "6225880000001234", 300, false);
        MachineActDetailActivity reached = Robolectric.buildActivity(MachineActDetailActivity.class).setup().get();
        await(() -> text(reached, R.id.tvOpenVip).equals("奖励已领取"));
        reached.findViewById(R.id.llCollection).performClick();
        Intent records = shadowOf(reached).getNextStartedActivity();
        CollectionRecordActivity collection = Robolectric.buildActivity(CollectionRecordActivity.class, records).setup().get();
        RecyclerView rows = collection.findViewById(R.id.rvRecord);
        await(() -> rows.getChildCount() == 1);
        // The one coupon row's name is the device name followed directly by the coupon title.
        assertEquals("电签POSSVIP体验券（90天）", ((TextView) rows.getChildAt(0).findViewById(R.id.tvCouponName)).getText().toString());
    }
}
