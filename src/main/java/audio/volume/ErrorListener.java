/*
 * Reports a MediaPlayer error to the PlayerListener as "play error", with the what and extra codes
 * joined by a comma, then stops and releases the AudioPlayer's player.
 */
package audio.volume;

import android.media.MediaPlayer;
import facekit.sdk.shared.lib.log.util.Logger;

public final class ErrorListener implements MediaPlayer.OnErrorListener {

    public final AudioPlayer audioPlayer;
    public final AudioPlayer.PlayerListener listener;

    public ErrorListener(AudioPlayer audioPlayer, AudioPlayer.PlayerListener listener) {
        this.audioPlayer = audioPlayer;
        this.listener = listener;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        Logger.error("WbAudioPlayer", "audioInfoPlayer error:" + what + ',' + extra);
        listener.onError("play error", what + "," + extra);
        audioPlayer.stop();
        // Returning true marks the error as handled, so MediaPlayer does not go on to call its
        // completion listener.
        return true;
    }

}
