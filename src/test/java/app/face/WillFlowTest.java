/*
 * Tests two failure paths of the will check. First, the question audio errors at 100 ms, which
 * ends the check with a toast and removes the FaceWill fragment. Second, the comparison request
 * fails once: the test wraps the stub endpoint so its first call throws, and the task must send it
 * again and report success. The wrapper is put back in a finally block, so later tests see the
 * stored endpoint unchanged.
 */
package app.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.media.MediaPlayer;
import android.provider.Settings;

import com.galbevo.face.task.WillFaceTask;
import com.galbevo.rtjb.ui.security.PermissionManageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.AppHarness;
import stubserver.Endpoint;

@RunWith(RobolectricTestRunner.class)
public class WillFlowTest {

    @Test
    public void aQuestionThatFailsToPlayEndsTheCheckAndALostComparisonIsSentOnceMore() throws Exception {
        OpenFaceTaskTest.loginWithIdentity("13800001203");
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60721");
        PermissionManageActivity screen = Robolectric.buildActivity(PermissionManageActivity.class).setup().get();
        List<String> messages = new ArrayList<>();
        WillFaceTask task = new WillFaceTask(screen, messages::add);
        task.setSnAndPromiseImgUrl("SN0002", "files/promise.jpeg");
        // A loud answer is in place, so only the audio error or the lost request can stop the
        // check.
        WillFaceTaskTest.speak((short) 3000);

        // the question's audio breaks off after 100 ms
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo audio = new ShadowMediaPlayer.MediaInfo(500, 0);
            // The error fires 100 ms into a 500 ms question, before it can finish.
            audio.scheduleErrorAtOffset(100, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return audio;
        });
        task.start();
        WillFaceTaskTest.awaitPlaying(() -> "问题播放失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(screen.getFragmentManager().findFragmentByTag("FaceWill"));

        // the first comparison is lost on its way, the second one passes
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        String path = "api/grade/willFacecompareEn";
        Endpoint compare = AppHarness.server.endpoint(path);
        // A one-element array lets the lambda count calls.
        int[] calls = {0};
        AppHarness.server.on(path, call -> {
            // The first call throws, which the server treats as a lost request; every later call
            // goes to the original handler.
            if (calls[0]++ == 0) throw new IllegalStateException("connection lost");
            return compare.handle(call);
        });
        try {
            task.start();
            WillFaceTaskTest.awaitPlaying(() -> !messages.isEmpty());
        } finally {
            AppHarness.server.on(path, compare);
        }
        // Exactly two calls: the lost one and a single retry.
        assertEquals(2, calls[0]);
        assertEquals("成功", messages.get(0));
    }
}
