/*
 * Tests the face check task on the permission screen. With no identity set, it shows a toast and
 * never sets an order number. With the merchant's own name and ID number, it passes and reports
 * one photo URL built from that order number. With a different ID number, it fails and reports
 * nothing. loginWithIdentity, which the will-check tests also use, stores the identity in the stub
 * profile under the store's lock.
 */
package app.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galbevo.face.task.OpenFaceTask;
import com.galbevo.rtjb.ui.security.PermissionManageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.AppHarness;
import stubserver.Merchant;

@RunWith(RobolectricTestRunner.class)
public class OpenFaceTaskTest {

    /** An audited merchant logged in whose identity (step one of the merchant authentication) is 张三's. */
    public static Merchant loginWithIdentity(String phone) throws Exception {
        Merchant merchant = AppHarness.login(phone);
        synchronized (AppHarness.server.store()) {
            merchant.profile.addProperty("realName", "张三");
            merchant.profile.addProperty("idCardNo", "110101199001011234");
        }
        return merchant;
    }

    @Test
    public void theFaceCheckPassesForTheMerchantsOwnIdentityOnly() throws Exception {
        loginWithIdentity("13800001201");
        PermissionManageActivity screen = Robolectric.buildActivity(PermissionManageActivity.class).setup().get();
        List<String> photos = new ArrayList<>();
        // photos::add collects every photo URL the task reports on success.
        OpenFaceTask task = new OpenFaceTask(screen, photos::add);

        task.start();
        assertEquals("名字和身份证不能为空", ShadowToast.getTextOfLatestToast());
        // A null orderNo shows the task stopped before asking the server for an order.
        assertNull(task.orderNo);

        task.setIdentity("张三", "110101199001011234");
        task.start();
        AppHarness.await(() -> !photos.isEmpty());
        assertEquals("刷脸成功", ShadowToast.getTextOfLatestToast());
        // The reported URL is the server's base URL, then files/face/, then the order number, then
        // .jpg.
        assertEquals(AppHarness.server.baseUrl() + "files/face/" + task.orderNo + ".jpg", photos.get(0));

        // Same name, different ID number: the comparison fails and the photo list stays at one.
        task.setIdentity("张三", "110101199001015678");
        task.start();
        AppHarness.await(() -> "人脸与身份证信息不一致".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, photos.size());
    }
}
