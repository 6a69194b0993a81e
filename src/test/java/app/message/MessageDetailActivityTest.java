/*
 * Drives the message detail screen from end to end under Robolectric. A message whose HTML body
 * holds a local PNG is routed to the screen, and the test then checks the WebView content, the
 * long-press menu for that image and the shop button, in that order. Both long presses reuse one
 * hit-test result, so copying and saving act on the same image URI. The storage permission is
 * granted only between the two.
 */
package app.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.webkit.WebView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galbevo.commonbusiness.R;
import com.galbevo.commonbusiness.ui.message.MessageDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import app.AppHarness;
import app.util.PreferenceUtils;

@RunWith(RobolectricTestRunner.class)
public class MessageDetailActivityTest {

    @Test
    public void theMessageShowsItsHtmlAndALongPressedImageIsCopiedOrSavedAndTheShopOpens() throws Exception {
        AppHarness.boot();
        // 400 is the status the merchant-info test describes as an audited merchant, which the
        // auth interceptor lets through, so routing to /business/msgDetail reaches the screen.
        PreferenceUtils.putInt("MERCHANT_STATUS", 400);
        File png = File.createTempFile("poster", ".png");
        // A real 4x4 PNG on disk lets the save step be checked later by decoding the saved copy
        // and reading its width.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        String image = png.toURI().toString();
        String html = "<p>新品上架</p><p><img src=\"" + image + "\"></p>";
        ARouter.getInstance().build("/business/msgDetail").withString("MSG_TITLE", "新品上架")
                .withString("MSG_DETAIL", html).withString("extendColumn", "https://shop.example/item/1").navigation();
        MessageDetailActivity detail = AppHarness.startNext(MessageDetailActivity.class);
        assertTrue(AppHarness.texts(detail.getWindow().getDecorView()).contains("新品上架"));
        WebView webView = detail.findViewById(R.id.webView);
        // The HTML given as MSG_DETAIL must reach the WebView unchanged through
        // loadDataWithBaseURL.
        assertEquals(html, shadowOf(webView).getLastLoadDataWithBaseURL().data);

        // The hit-test result is set on the shadow WebView so the long-press listener sees an
        // image hit carrying this file URI.
        shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, image));
        shadowOf(webView).getOnLongClickListener().onLongClick(webView);
        AppHarness.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拷贝地址");
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(image, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Granted only here, so the copy step above runs without the storage permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(webView).getOnLongClickListener().onLongClick(webView);
        AppHarness.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "保存图片");
        // Saving completes asynchronously, and its success toast is the signal to look in the
        // public pictures folder.
        AppHarness.await(() -> ShadowToast.showedToast("保存成功"));
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        // saved[0] expects the save to have left a file in that folder, and a width of 4 matches
        // the PNG written above.
        assertEquals(4, BitmapFactory.decodeFile(saved[0].getPath()).getWidth());

        // The shop button should open the extendColumn URL through an ACTION_VIEW intent, read
        // back from the application's started-activity queue.
        detail.findViewById(R.id.ivShop).performClick();
        Intent shop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, shop.getAction());
        assertEquals("https://shop.example/item/1", shop.getDataString());
    }
}
