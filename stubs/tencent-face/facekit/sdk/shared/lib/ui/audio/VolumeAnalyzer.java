/*
 * Stand-in for the Tencent face SDK's volume analyzer (not served here): while the will page listens for the answer,
 * each preview frame samples the microphone's level at its time and feeds the detector, which decides once its
 * duration has passed whether an answer was heard.
 */
package facekit.sdk.shared.lib.ui.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import audio.volume.VolumeDetector;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class VolumeAnalyzer {
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final short[] samples = new short[1600];
    private VolumeDetector detector;
    private AudioRecord record;

    public void start(VolumeDetector detector) {
        record = new AudioRecord(MediaRecorder.AudioSource.MIC, 16000, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, samples.length * 2);
        record.startRecording();
        this.detector = detector;
    }

    public void stop() {
        executor.shutdownNow();
        if (record != null) record.release();
    }

    public static final class FrameTask implements Runnable {
        private final VolumeAnalyzer analyzer;
        private final long time;

        public FrameTask(VolumeAnalyzer analyzer, byte[] frame, long time) {
            this.analyzer = analyzer;
            this.time = time;
        }

        @Override
        public void run() {
            VolumeDetector detector = analyzer.detector;
            if (detector == null || detector.finished) return;
            int read = analyzer.record.read(analyzer.samples, 0, analyzer.samples.length, AudioRecord.READ_NON_BLOCKING);
            long level = 0;
            for (int i = 0; i < read; i++) level += Math.abs(analyzer.samples[i]);
            if (read > 0) level /= read;
            if (detector.firstRun) {
                detector.firstRun = false;
                detector.startTime = time;
            }
            detector.totalEnergy += level;
            detector.sampleCount++;
            if (detector.listener != null) detector.listener.onStatus(level > detector.threshold);
            if (time - detector.startTime >= detector.duration)
                detector.finish(detector.totalEnergy / detector.sampleCount > detector.threshold ? 1 : 0);
        }
    }
}
