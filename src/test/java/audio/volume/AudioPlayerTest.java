/*
 * Checks that a MediaPlayer error reported through ErrorListener reaches the caller's onError. It
 * also checks that the AudioPlayer ends with its player released and its field cleared, even
 * though stopping the player throws. A class-level shadow makes stop() throw in the error state,
 * so the final state shows that ErrorListener goes on to release the player after that failure.
 */
package audio.volume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import app.AppHarness;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AudioPlayerTest.ShadowNativeMediaPlayer.class)
public class AudioPlayerTest {

    /** A device's player: the native player refuses stop() in the error state with an IllegalStateException (Robolectric's lets it pass). */
    @Implements(MediaPlayer.class)
    public static class ShadowNativeMediaPlayer extends ShadowMediaPlayer {
        @Implementation
        @Override
        protected void _stop() {
            if (getState() == State.ERROR) {
                throw new IllegalStateException("stop() called in state ERROR");
            }
            // Outside the ERROR state, stopping behaves as it does in the base shadow.
            super._stop();
        }
    }

    @Test
    public void aPlayerErrorReleasesThePlayerThoughItsStopThrows() throws Exception {
        AppHarness.boot(); // as a new process: the next test's application may install LeakCanary again
        AudioPlayer audio = new AudioPlayer();
        MediaPlayer player = new MediaPlayer();
        // The player is assigned directly so ErrorListener works on the same player the error
        // comes from.
        audio.player = player;
        List<String> errors = new ArrayList<>();
        // Only onError records anything; the other callbacks are empty.
        player.setOnErrorListener(new ErrorListener(audio, new AudioPlayer.PlayerListener() {
            public void onStart() {}
            public void onProgress(int currentPosition) {}
            public void onError(String type, String message) { errors.add(type + " " + message); }
            public void onInfo(String type, String message) {}
            public void onComplete() {}
        }));

        // MEDIA_ERROR_UNKNOWN is 1 and MEDIA_ERROR_IO is -1004, which produce the "1,-1004"
        // expected below.
        shadowOf(player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        assertEquals(List.of("play error 1,-1004"), errors);
        assertNull(audio.player);
        // END is the state after release(), so the player was released despite the throwing stop.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }
}
