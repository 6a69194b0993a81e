/*
 * Takes a logged-in merchant through the shop step of authentication. The shop is reached by its
 * ARouter route; its licence and three shop photos are picked as images carrying OCR text; an MCC
 * is chosen from a two-column picker dialog; and the step is submitted. The test then checks the
 * merchant profile the stub server saved. column and find locate the picker's list columns inside
 * the dialog's view tree.
 */
package app.auth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galbevo.auth.ui.AuthBusinessActivity;
import com.galbevo.rtjb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.AppHarness;
import app.util.PreferenceUtils;
import stubserver.Merchant;

@RunWith(RobolectricTestRunner.class)
public class AuthBusinessTest {

    @Test
    public void licenceIsReadMccPickedAndTheShopIsStoredForTheMerchant() throws Exception {
        Merchant merchant = AppHarness.login("13800007102");
        // Each test sets its own ANDROID_ID value before uploading.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60719");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The second row names id 1 as its parent, and the assertion after the picker expects that
        // child to be the picked value.
        AppHarness.server.putRow("merchant/mcc", "{\"id\":1,\"name\":\"零售\",\"mcc\":\"5300\"}");
        AppHarness.server.putRow("merchant/mcc", "{\"id\":11,\"name\":\"便利店\",\"mcc\":\"5331\",\"parent\":1}");
        ARouter.getInstance().build("/auth/business/shop").navigation();
        AuthBusinessActivity shop = AppHarness.startNext(AuthBusinessActivity.class);

        shop.findViewById(R.id.tvBusiness2).performClick();
        // consent is true only on this first pick, since the privacy popup comes up before the
        // first photo choice.
        RenewIdCardTest.pick(shop, R.id.licenseCardView, "{\"licenseName\":\"\\u5f20\\u4e09\\u5c0f\\u5e97\",\"licenseRegNo\":\"92110101MA01\","
                + "\"license_reg_time\":\"2019-01-01\",\"license_valid_time\":\"\\u957f\\u671f\",\"license_address\":\"\\u5317\\u4eac\"}", true);
        // The OCR result reaches the screen asynchronously, so the test polls the text instead of
        // reading it right away.
        AppHarness.await(() -> RenewIdCardTest.text(shop, R.id.tvLicenseName).equals("张三小店"));
        RenewIdCardTest.pick(shop, R.id.shopView1, "{}", false);
        // Each shop photo fills its image field only after its upload finishes, so a non-empty
        // field marks that upload as done.
        AppHarness.await(() -> shop.shopDoorImg.length() > 0);
        RenewIdCardTest.pick(shop, R.id.shopView2, "{}", false);
        AppHarness.await(() -> shop.shopPanoramicImg.length() > 0);
        RenewIdCardTest.pick(shop, R.id.shopView3, "{}", false);
        AppHarness.await(() -> shop.checkoutCounterImg.length() > 0);

        shop.findViewById(R.id.llMcc).performClick();
        AppHarness.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button must not be pressed until the child column holds its one entry, or
        // the picker could confirm before the list loads.
        AppHarness.await(() -> column(picker, 1).getCount() == 1);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the callbacks the confirm posted, so tvMcc is set before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("便利店", RenewIdCardTest.text(shop, R.id.tvMcc));
        shop.findViewById(R.id.tvNextStep).performClick();
        AppHarness.await(shop::isFinishing);
        // The profile JSON is read while holding the store's monitor, the same object the tests
        // synchronize on around every profile read.
        synchronized (AppHarness.server.store()) {
            assertEquals(200, merchant.profile.getAsJsonObject("merchantType").get("id").getAsInt());
            assertEquals("5331", merchant.profile.get("mccCode").getAsString());
            assertEquals("92110101MA01", merchant.profile.get("licenseRegNo").getAsString());
            // The activity keeps the uploaded key of the counter photo, and the server must have
            // stored the same key.
            assertEquals(shop.checkoutCounterImg, merchant.profile.get("checkoutCounterImg").getAsString());
        }
    }

    /** Column index of the picker dialog: a ListView in the dialog's row of columns. */
    static ListView column(AlertDialog picker, int index) {
        // find returns the first ListView in the dialog, and its parent LinearLayout holds the
        // columns side by side. A non-ListView child at index throws ClassCastException.
        return (ListView) ((LinearLayout) find(picker.getWindow().getDecorView()).getParent()).getChildAt(index);
    }

    /**
     * Searches depth-first, pre-order, and returns null when there is no ListView. The loop
     * condition skips children of views that are not ViewGroups.
     */
    static View find(View v) {
        if (v instanceof ListView) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
