/*
 * Reacts to the end of playback by telling the PlayerListener it has completed, then stopping and
 * releasing the AudioPlayer's MediaPlayer.
 */
package audio.volume;

import android.media.MediaPlayer;
import facekit.sdk.shared.lib.log.util.Logger;

public final class CompletionListener implements MediaPlayer.OnCompletionListener {
    public final AudioPlayer audioPlayer;
    public final AudioPlayer.PlayerListener listener;

    public CompletionListener(AudioPlayer audioPlayer, AudioPlayer.PlayerListener listener) {
        this.audioPlayer = audioPlayer;
        this.listener = listener;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        Logger.debug("WbAudioPlayer", "audioInfoPlayer play end!");
        // The listener runs while audioPlayer.player is still set; stop clears it afterwards.
        listener.onComplete();
        audioPlayer.stop();
    }

}
