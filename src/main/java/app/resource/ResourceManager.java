/*
 * Records and sends the promise through three calls that must come in order. startCapture names a
 * fresh WAV file in the cache and starts a recording thread. stopCapture clears the flag and waits
 * for that thread to finish the file. uploadPromise sends the file named by capture. The capture,
 * capturing and recorder fields are shared between the caller and the recording thread.
 */
package app.resource;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import app.base.BaseApplication;
import app.network.BaseObserver;

import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.commonbusiness.entity.UploadImgBackBean;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The will check's promise: what the merchant says while the face SDK runs is captured from the
 * microphone (16 kHz 16-bit mono WAV in the cache), then uploaded with the signed promise image for
 * the face order.
 */
public final class ResourceManager {

    public static final ResourceManager INSTANCE = new ResourceManager();

    private static final int RATE = 16000;

    public File capture;
    /**
     * This is volatile so that the recording thread sees stopCapture's false and leaves its read
     * loop.
     */
    private volatile boolean capturing;
    private Thread recorder;

    public void startCapture() {
        // The millisecond timestamp gives each capture a new file name.
        capture = new File(BaseApplication.getAppInstance().getCacheDir(), "promise-" + System.currentTimeMillis() + ".wav");
        capturing = true;
        recorder = new Thread(this::record, "promise-capture");
        recorder.start();
    }

    public void stopCapture() {
        capturing = false;
        try {
            // join waits until record has written the header, so the file is complete when this
            // returns; if the wait is interrupted, the interrupt flag is set again.
            recorder.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void record() {
        // The buffer holds 1600 samples, or 100 ms at 16000 Hz; the recorder buffer is twice that
        // in bytes, 3200.
        short[] samples = new short[RATE / 10];
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, samples.length * 2);
        try (RandomAccessFile out = new RandomAccessFile(capture, "rw")) {
            // These 44 zero bytes reserve room for the WAV header, which is filled in once the
            // data length is known.
            out.write(new byte[44]);
            record.startRecording();
            while (capturing) {
                int read = record.read(samples, 0, samples.length);
                for (int i = 0; i < read; i++) {
                    // writeShort writes big-endian, so each sample is byte-reversed to store it
                    // little-endian as WAV requires; a negative read writes nothing and the loop
                    // goes on.
                    out.writeShort(Short.reverseBytes(samples[i]));
                }
            }
            // For example, two seconds of audio give 64000 data bytes, and the RIFF size becomes
            // 36 + 64000.
            int length = (int) out.length() - 44;
            out.seek(0);
            out.writeBytes("RIFF");
            out.writeInt(Integer.reverseBytes(36 + length));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(16));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeInt(Integer.reverseBytes(RATE));
            // The byte rate is RATE * 2 = 32000 bytes per second, and the next value, 2, is the
            // bytes per sample frame.
            out.writeInt(Integer.reverseBytes(RATE * 2));
            out.writeShort(Short.reverseBytes((short) 2));
            out.writeShort(Short.reverseBytes((short) 16));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(length));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Releasing in finally frees the microphone even when writing fails.
            record.release();
        }
    }

    /** Uploads the captured promise for the order with the promise image; callback hears the answer. */
    public void uploadPromise(String orderNo, String promiseImgUrl, Function1<ResponseInfo<UploadImgBackBean>, Unit> callback) {
        // With no view given, the answer reaches callback even after the screen is gone, and it
        // passes ResultRouter first.
        RequestHelper.subscribe(ImageUploader.uploadSignedOrder(capture.getPath(), promiseImgUrl, orderNo),
                new BaseObserver<ResponseInfo<UploadImgBackBean>>() {
                    @Override
                    public void onNext(ResponseInfo<UploadImgBackBean> t) {
                        callback.invoke(t);
                    }
                });
    }
}
