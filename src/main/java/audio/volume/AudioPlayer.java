package audio.volume;

import android.media.MediaPlayer;
import facekit.sdk.shared.lib.log.util.Logger;

public final class AudioPlayer {
    public MediaPlayer player;

    public final void stop() {
        if (player != null) {
            Logger.debug("WbAudioPlayer", "stopPlay");
            // player is cleared only after stop and release both succeed. If either throws, the
            // exception is printed and player is kept. With no player this does nothing.
            try {
                MediaPlayer mediaPlayer = player;
                mediaPlayer.stop();
                mediaPlayer.release();
                player = null;
            } catch (Exception e) {
                e.printStackTrace();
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
