package app.auth;

import static app.AppHarness.await;
import static app.auth.RenewIdCardTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galbevo.auth.ui.AuditResultActivity;
import com.galbevo.auth.ui.AuthMainActivity;
import com.galbevo.auth.ui.PreviewActivity;
import com.galbevo.rtjb.R;
import com.huawei.hms.ml.scan.HmsScan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import app.AppHarness;
import app.auth.stepTwo.AuthStepTwoFragment;
import app.util.PreferenceUtils;
import stubserver.Merchant;

@RunWith(RobolectricTestRunner.class)
public class AuthWizardTest {

    @Test
    public void aNewMerchantGoesThroughTheFourStepsToTheAuditResult() throws Exception {
        Merchant merchant = newMerchant("13800007201");
        PreferenceUtils.put("place", "{\"address\":\"\\u4e1c\\u57ce\\u533a\\u4e00\\u53f7\",\"adCode\":\"110101\",\"prov\":{\"id\":110000,\"name\":\"\\u5317\\u4eac\\u5e02\"},"
                + "\"city\":{\"id\":110100,\"name\":\"\\u5317\\u4eac\\u5e02\"},\"district\":{\"id\":110101,\"name\":\"\\u4e1c\\u57ce\\u533a\"}}");
        AuthMainActivity main = open(0);
        View one = step(main, 0), two = step(main, 1), three = step(main, 2);

        // step 1: the ID card, read off both photos; the zone and address from the stored place
        pick(main, R.id.frontCertIdCardView, "{\"name\":\"\\u5468\\u4e03\",\"idcard\":\"110101198505055678\",\"sex\":\"\\u5973\"}", true);
        await(() -> text(one, R.id.tvUserAble).equals("该身份证可用于开户"));
        pick(main, R.id.backCertIdCardView, "{\"validDate\":\"2015.05.05-2035.05.05\"}", false);
        await(() -> field(main.getFragments().get(0), "validDate") != null);
        assertEquals("北京市北京市东城区", text(one, R.id.tvZone));
        one.findViewById(R.id.tvNext).performClick();
        await(() -> page(main) == 1);
        assertEquals("周七", text(two, R.id.tvName));

        // step 2: a licensed shop of an MCC, its photos, the settlement card read off its photo and its branch
        two.findViewById(R.id.tvBusiness2).performClick();
        pick(main, R.id.shopView1, "{\"licenseName\":\"\\u5468\\u4e03\\u4fbf\\u5229\\u5e97\",\"licenseRegNo\":\"92110101MA02\","
                + "\"license_reg_time\":\"2019-01-01\",\"license_valid_time\":\"\\u957f\\u671f\",\"license_address\":\"\\u5317\\u4eac\"}", false);
        await(() -> text(two, R.id.tvLicenseName).equals("周七便利店"));
        two.findViewById(R.id.llMcc).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        await(() -> AuthBusinessTest.column(picker, 1).getCount() == 1);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        for (int view : new int[]{R.id.shopView2, R.id.shopView3, R.id.shopView4}) pick(main, view, "{}", false);
        pick(main, R.id.bankCardView, "{\"bankcardNo\":\"9558800000001234\"}", false);
        await(() -> text(two, R.id.tvBankName).equals("工商银行"));
        two.findViewById(R.id.llBranchBank).performClick();
        PickersTest.answerBranch(main, "10211", "工商银行北京东城支行");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("工商银行北京东城支行", text(two, R.id.tvBranchBank)); // the branch in its row, the card's bank kept
        assertEquals("工商银行", text(two, R.id.tvBankName));
        ((EditText) two.findViewById(R.id.etPhone)).setText("13800007201");
        two.findViewById(R.id.tvNextStep).performClick();
        await(() -> page(main) == 2);

        // step 3 and back: step 2 comes back as saved and goes through again
        three.findViewById(R.id.tvLastStep).performClick();
        ((EditText) two.findViewById(R.id.etPhone)).setText("");
        await(() -> page(main) == 1 && text(two, R.id.etPhone).equals("13800007201"));
        two.findViewById(R.id.tvNextStep).performClick();
        await(() -> page(main) == 2);
        pick(main, R.id.creditCardView, "{\"bankcardNo\":\"4380880000005678\"}", false);
        await(() -> text(three, R.id.etCreditCardNo).equals("4380880000005678"));
        three.findViewById(R.id.tvPreview).performClick();
        await(() -> page(main) == 3);
        synchronized (AppHarness.server.store()) {
            assertEquals("10211", merchant.auth.getAsJsonObject("stepTwo").get("bank").getAsString());
            assertEquals("4380880000005678", merchant.auth.getAsJsonObject("stepThree").get("creditCardNo").getAsString());
        }

        // a new start of the wizard goes on with step 4, the steps before filled; the pre-bound device, the face check
        AuthMainActivity again = open(3);
        assertEquals("周七便利店", text(step(again, 1), R.id.tvLicenseName));
        View four = step(again, 3);
        await(() -> text(four, R.id.tvSn).equals("SN7201") && text(four, R.id.tvVerify).equals("未认证"));
        four.findViewById(R.id.llFaceVerify).performClick();
        await(() -> text(four, R.id.tvVerify).equals("已认证"));
        four.findViewById(R.id.tvNext).performClick();

        // the preview commits the steps to the audit, whose result says so
        PreviewActivity preview = AppHarness.startNext(PreviewActivity.class);
        preview.findViewById(R.id.tvCommit).performClick();
        AuditResultActivity result = AppHarness.startNext(AuditResultActivity.class);
        assertTrue(AppHarness.texts(result.getWindow().getDecorView()).contains("资料已提交，请等待审核"));
        synchronized (AppHarness.server.store()) {
            assertEquals(200, merchant.profile.getAsJsonObject("status").get("id").getAsInt());
            assertTrue(merchant.profile.get("isBind").getAsBoolean());
        }
        // a step sent after the commit is refused as a changed status (7000), and the merchant is fetched again
        PreferenceUtils.putInt("MERCHANT_STATUS", 0);
        step(again, 2).findViewById(R.id.tvPreview).performClick();
        await(() -> PreferenceUtils.getInt("MERCHANT_STATUS", 0) == 200);
    }

    @Test
    public void anIdCardFrontWhoseUploadFailsIsAskedForAgain() throws Exception {
        loggedIn("13800007202");
        AuthMainActivity main = open(0);
        AppHarness.failOnce("upload/images");
        pick(main, R.id.frontCertIdCardView, "{}", true);
        await(() -> "错误代码：500".equals(ShadowToast.getTextOfLatestToast()));
        step(main, 0).findViewById(R.id.tvNext).performClick();
        assertEquals("请上传身份证正面照", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSmallMerchantWithoutShopPhotosIsStillAskedForTheSettlementCard() throws Exception {
        AuthMainActivity main = openStepTwo("13800007203");
        step(main, 1).findViewById(R.id.tvBusiness3).performClick();
        step(main, 1).findViewById(R.id.tvNextStep).performClick();
        assertEquals("银行卡未上传", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCardPhotoWhoseUploadFailsIsAskedForAgain() throws Exception {
        AuthMainActivity main = openStepTwo("13800007204");
        AppHarness.failOnce("upload/images");
        pick(main, R.id.bankCardView, "{\"bankcardNo\":\"9558800000001234\"}", true);
        await(() -> "错误代码：500".equals(ShadowToast.getTextOfLatestToast()));
        // the shop photos too, so that the small merchant's card is checked whatever the photo rule
        for (int view : new int[]{R.id.shopView2, R.id.shopView31, R.id.shopView4}) pick(main, view, "{}", false);
        AuthStepTwoFragment two = (AuthStepTwoFragment) main.getFragments().get(1);
        await(() -> !two.getShopDoorImg().isEmpty() && !two.getShopPanoramicImg().isEmpty() && !two.getCheckoutCounterImg().isEmpty());
        step(main, 1).findViewById(R.id.tvNextStep).performClick();
        assertEquals("银行卡未上传", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedPreBoundSnLookupLetsTheDeviceBeScanned() throws Exception {
        AuthMainActivity main = openWithPreBindFailing("13800007205");
        assertTrue(step(main, 3).findViewById(R.id.ivScan).isClickable());
    }

    @Test
    public void aScannedSnWhoseLookupFailsIsNotTakenForTheSnScannedBefore() throws Exception {
        AuthMainActivity main = openWithPreBindFailing("13800007206");
        View four = step(main, 3);
        scan(main, "SN7201");
        await(() -> field(main.getFragments().get(3), "faceBean") != null);
        scan(main, "SN7299");
        await(() -> "设备不存在，请核对SN号".equals(ShadowToast.getTextOfLatestToast()));
        int shown = ShadowToast.shownToastCount();
        four.findViewById(R.id.tvNext).performClick();
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        assertEquals("设备不存在，请核对SN号", ShadowToast.getTextOfLatestToast());
    }

    /** The wizard of a new merchant whose ID card step is saved, open at step 2 (a small merchant, shop photos optional). */
    static AuthMainActivity openStepTwo(String phone) throws Exception {
        Merchant merchant = loggedIn(phone);
        synchronized (AppHarness.server.store()) {
            merchant.auth.addProperty("step", 2);
        }
        return open(1);
    }

    /** The wizard of a new merchant (its steps all made at once) whose pre-bound SN lookup fails with HTTP 500. */
    static AuthMainActivity openWithPreBindFailing(String phone) throws Exception {
        loggedIn(phone);
        AppHarness.failOnce("merchant/queryPreBind");
        AuthMainActivity main = open(0);
        await(() -> "错误代码：500".equals(ShadowToast.getTextOfLatestToast()));
        return main;
    }

    /** Taps step 4's scan, and the scanner reads sn. */
    static void scan(AuthMainActivity main, String sn) {
        step(main, 3).findViewById(R.id.ivScan).performClick();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", new HmsScan(sn)));
    }

    /** A new merchant (not yet authenticated) logged in on a device that may take photos; the card BINs and branch the server knows. */
    static Merchant newMerchant(String phone) throws Exception {
        Merchant merchant = loggedIn(phone);
        AppHarness.server.putRow("merchant/bank_card_bin", "{\"bin\":\"955880\",\"bankId\":\"102\",\"bankName\":\"工商银行\"}");
        AppHarness.server.putRow("merchant/bank_card_bin", "{\"bin\":\"438088\",\"bankId\":\"104\",\"bankName\":\"中国银行\"}");
        AppHarness.server.putRow("bank_type", "{\"id\":\"10211\",\"name\":\"工商银行北京东城支行\",\"bankCode\":\"ICBC\"}");
        AppHarness.server.putRow("merchant/mcc", "{\"id\":2,\"name\":\"餐饮\",\"mcc\":\"5800\"}");
        AppHarness.server.putRow("merchant/mcc", "{\"id\":21,\"name\":\"快餐\",\"mcc\":\"5814\",\"parent\":2}");
        return merchant;
    }

    /** Like newMerchant without the server's tables (their rows would be listed twice), for the shorter cases. */
    static Merchant loggedIn(String phone) throws Exception {
        AppHarness.boot();
        Merchant merchant = AppHarness.server.addMerchant(phone, "pass1234");
        PreferenceUtils.put("AUTH_TOKEN", AppHarness.server.store().openSession(merchant));
        PreferenceUtils.put("MERCHANT_ID", merchant.merchantId);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60720");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppHarness.server.addDevice("SN7201", 1, "传统POS", false, phone);
        return merchant;
    }

    /** Opens the wizard by its route; it shows page (0 to 3) once the saved progress is in, the indicator with it. */
    static AuthMainActivity open(int page) throws Exception {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the photo pickers and the branch list opened before
        }
        ARouter.getInstance().build("/auth/main").navigation();
        AuthMainActivity main = AppHarness.startNext(AuthMainActivity.class);
        int[] labels = {R.id.txtStepOne, R.id.txtStepTwo, R.id.txtStepThree, R.id.txtStepFour};
        int white = main.getColor(R.color.common_bg_white);
        await(() -> page(main) == page && ((TextView) main.findViewById(labels[page])).getCurrentTextColor() == white);
        return main;
    }

    /** The view of the wizard's step page (0 to 3); the steps have views of one id. */
    static View step(AuthMainActivity main, int page) {
        return main.getFragments().get(page).requireView();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static int page(AuthMainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((ViewPager) main.findViewById(R.id.vp)).getCurrentItem();
    }

    static Object field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
