/*
 * Boots the stub server and the app, then tries to bring up the splash screen. If starting it
 * throws, the test calls the splash activity's openLoginPage and shows the login screen instead.
 * Each screen shown is laid out at a fixed size, drawn into a bitmap and written as a PNG, and its
 * class and texts are printed.
 */
package app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.galbevo.rtjb.ui.login.LoginActivity;
import com.galbevo.rtjb.ui.start.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (README): boots the manifest's application and launcher activity against the
 * stub server, prints each screen with its visible texts and saves it as a PNG under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHarness.boot();
        System.out.println("stub server: " + AppHarness.server.baseUrl());
        // buildActivity only creates the controller and activity; setup() then runs the lifecycle,
        // so a refusal in onCreate surfaces inside the try.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class);
        try {
            show(splash.setup().get(), "splash");
        } catch (Exception e) {
            System.out.println("SplashActivity refused the launch: " + e.getMessage()
                    + " (this build is not signed with the maker's certificate); opening the route it would take: /app/login");
            // get() still returns the instance the controller built, even though setup() failed,
            // so its openLoginPage can be called; AppHarness.startNext then takes the
            // LoginActivity that start queued.
            splash.get().openLoginPage();
            show(AppHarness.startNext(LoginActivity.class), "login");
        }
    }

    public static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // EXACTLY specs force the decor view to 1080x1920 whatever the default display is, and
        // layout has to follow measure before draw, or the views keep zero size and the bitmap
        // stays empty.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory; if target/ does not exist,
        // FileOutputStream throws FileNotFoundException.
        String file = "target/start-" + name + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("on screen: " + activity.getClass().getName());
        System.out.println("texts: " + AppHarness.texts(root));
        System.out.println("screenshot: " + file);
    }
}
