/*
 * Stand-in for the Tencent face SDK's will page (not served here): shows the question, plays its audio, then listens
 * for the answer through the volume analyzer and reports whether one was heard.
 */
package facekit.sdk.shared.lib.ui.fragment;

import android.app.Fragment;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import audio.volume.AudioPlayer;
import audio.volume.CompletionListener;
import audio.volume.ErrorListener;
import audio.volume.VolumeDetector;

import com.tencent.cloud.huiyansdkface.wbwillexpressionsdk.R$id;
import com.tencent.cloud.huiyansdkface.wbwillexpressionsdk.R$layout;

import facekit.sdk.shared.lib.core.will.WbFaceError;
import facekit.sdk.shared.lib.core.will.WillListener;
import facekit.sdk.shared.lib.core.will.WillResultListener;
import facekit.sdk.shared.lib.ui.audio.VolumeAnalyzer;

import java.io.IOException;

public final class WillFragment extends Fragment {
    /** Mean level (16-bit samples) above which the merchant counts as speaking; listened to for two seconds. */
    private static final double THRESHOLD = 1000;
    private static final long DURATION = 2000, INTERVAL = 100;
    public WillListener listener;
    public WillResultListener resultListener;
    public final VolumeAnalyzer volumeAnalyzer = new VolumeAnalyzer();
    private final AudioPlayer audioPlayer = new AudioPlayer();
    private final Handler main = new Handler(Looper.getMainLooper());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View page = inflater.inflate(R$layout.wbcf_fragment_face_intention, container, false);
        ((TextView) page.findViewById(R$id.wbcf_will_express_tv)).setText(getArguments().getString("question"));
        return page;
    }

    @Override
    public void onStart() {
        super.onStart();
        MediaPlayer player = new MediaPlayer();
        audioPlayer.player = player;
        player.setOnCompletionListener(new CompletionListener(audioPlayer, question));
        player.setOnErrorListener(new ErrorListener(audioPlayer, question));
        try {
            player.setDataSource(getArguments().getString("questionAudio"));
            player.prepare();
            player.start();
        } catch (IOException e) {
            question.onError("play error", e.toString());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        audioPlayer.stop();
        volumeAnalyzer.stop();
    }

    /** The question's audio: when it has played, the answer is listened to. */
    private final AudioPlayer.PlayerListener question = new AudioPlayer.PlayerListener() {
        @Override
        public void onComplete() {
            volumeAnalyzer.start(new VolumeDetector(THRESHOLD, DURATION, INTERVAL, new VolumeDetector.DetectCallback() {
                @Override
                public void onStatus(boolean isSpeaking) {
                }

                @Override
                public void onResult(int result) {
                    main.post(() -> {
                        if (resultListener != null) resultListener.onWillResult(result);
                    });
                }
            }));
            if (listener != null) listener.onQuestionPlayed();
        }

        @Override
        public void onError(String type, String message) {
            if (resultListener != null)
                resultListener.onWillError(WbFaceError.create("WBFaceWillErrorDomainPlayer", "41100", "问题播放失败", type + "," + message));
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onProgress(int currentPosition) {
        }

        @Override
        public void onInfo(String type, String message) {
        }
    };
}
