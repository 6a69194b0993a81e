package audio.volume;

import android.media.MediaPlayer;
import facekit.sdk.shared.lib.log.util.Logger;

public final class AudioPlayer {
    public MediaPlayer player;

    public final void stop() {
        if (player != null) {
            Logger.debug("WbAudioPlayer", "stopPlay");
            // A stop that throws (a player in its error state) is printed; the player is released
            // and cleared all the same. With no player this does nothing.
            MediaPlayer mediaPlayer = player;
            try {
                mediaPlayer.stop();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mediaPlayer.release();
                player = null;
            }

        }
    }

    public interface PlayerListener {
        void onStart();

        void onProgress(int currentPosition);

        void onError(String type, String message);

        void onInfo(String type, String message);

        void onComplete();

    }

}
