/*
 * Tests the will check, in which a question plays as audio, the merchant's spoken answer is
 * recorded, and the promise image is uploaded. speak replaces the shadow microphone with a source
 * that fills every read with one constant sample level. awaitPlaying moves the main looper's clock
 * so that the shadow media player can finish the question. A loud answer ends with a success
 * message and the FaceWill fragment removed. A silent answer only raises a toast and adds no
 * message. WillFlowTest reuses both helpers.
 */
package app.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.galbevo.face.task.WillFaceTask;
import com.galbevo.rtjb.ui.security.PermissionManageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.AppHarness;

@RunWith(RobolectricTestRunner.class)
public class WillFaceTaskTest {

    /** The merchant at the microphone: blocking reads come in real time; level is the loudness of each sample. */
    public static void speak(short level) {
        // setSource replaces the shadow's source for every later AudioRecord, so each call to
        // speak overrides the previous one.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] samples, int offset, int size, boolean blocking) {
                // A blocking read sleeps 100 ms, so recording takes real time instead of finishing
                // at once.
                if (blocking) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag so the recording thread can still see it.
                        Thread.currentThread().interrupt();
                    }
                }
                // Fills exactly the requested slice and reports it all read, so a read is never
                // short.
                Arrays.fill(samples, offset, offset + size, level);
                return size;
            }
        });
    }

    @Test
    public void theWillCheckUploadsThePromiseWhenTheAnswerIsHeard() throws Exception {
        OpenFaceTaskTest.loginWithIdentity("13800001202");
        // a device has an ANDROID_ID, which uploads send
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60720");
        // the question's audio plays for half a second
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        PermissionManageActivity screen = Robolectric.buildActivity(PermissionManageActivity.class).setup().get();
        List<String> messages = new ArrayList<>();
        WillFaceTask task = new WillFaceTask(screen, messages::add);
        // The SN and promise image path that the upload sends.
        task.setSnAndPromiseImgUrl("SN0001", "files/promise.jpeg");

        speak((short) 3000);
        task.start();
        awaitPlaying(() -> !messages.isEmpty());
        // The first message the callback receives is the success text.
        assertEquals("成功", messages.get(0));
        // The FaceWill fragment has been removed by the time success is reported.
        assertTrue(screen.getFragmentManager().findFragmentByTag("FaceWill") == null);

        // A level of 0 is silence, so the task hears no answer.
        speak((short) 0);
        task.start();
        awaitPlaying(() -> "未听到您的回答".equals(ShadowToast.getTextOfLatestToast()));
        // The failed run added no message, so the list still holds only the first success.
        assertEquals(1, messages.size());
    }

    /** Waits while the main looper's clock runs, so that the question's audio plays to its end. */
    public static void awaitPlaying(java.util.function.BooleanSupplier condition) throws InterruptedException {
        AppHarness.await(() -> {
            // Each poll moves the clock 100 ms, so the 500 ms question finishes after about five
            // polls.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }
}
