/*
 * Holds the settings and running state of a volume detection pass, and ends it through finish,
 * which records one result and hands it to the callback.
 */
package audio.volume;

import facekit.sdk.shared.lib.log.util.Logger;

public final class VolumeDetector {
    public boolean firstRun = true;
    public boolean active = true;
    public boolean paused = false;
    public long startTime;
    public long totalEnergy;
    public int sampleCount;
    public boolean finished = false;
    public double threshold;
    public long duration;
    public long interval;
    public DetectCallback listener;
    public static int DETECT_ROUNDS = 3;
    public static int DETECT_STEP = 2;
    public int sampleIndex;
    public int result = 0;

    public VolumeDetector(double threshold, long duration, long interval, DetectCallback listener) {
        this.threshold = threshold;
        this.duration = duration;
        this.interval = interval;
        this.listener = listener;
    }

    /**
     * Only the first call counts: later calls log a warning and keep the stored result. The
     * callback is cleared after onResult, so it fires at most once, and with no callback the
     * result is still stored.
     */
    public final void finish(int result) {
        if (finished) {
            Logger.warn("VolumeDetector", "already finish detect!");
        } else {
            Logger.info("VolumeDetector", "detect finish:" + result);
            finished = true;
            this.result = result;
            DetectCallback callback = listener;
            if (callback != null) {
                callback.onResult(result);
                listener = null;
            }
        }
    }

    public interface DetectCallback {
        void onStatus(boolean isSpeaking);
        void onResult(int result);
    }

}
