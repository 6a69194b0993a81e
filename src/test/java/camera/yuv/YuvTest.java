/*
 * Checks rotation and color-format conversion of NV21 frames on a tiny 4x2 frame. Every byte in
 * the frame is distinct, so each output position shows where its value came from.
 */
package camera.yuv;

import static org.junit.Assert.assertArrayEquals;

import android.media.MediaCodecInfo;

import org.junit.Test;

/** Frames of 4x2 pixels: Y 0..7, then NV21 chroma V0 U0 V1 U1 = 10 20 11 21. */
public class YuvTest {

    static byte[] nv21() {
        return new byte[]{0, 1, 2, 3, 4, 5, 6, 7, 10, 20, 11, 21};
    }

    static YuvFrameProcessor processor(int colorFormat, int padding) {
        YuvFrameProcessor processor = new YuvFrameProcessor();
        processor.setSize(2, 4);
        processor.setColorFormat(colorFormat);
        processor.setPadding(padding);
        return processor;
    }

    @Test
    public void rotatingBy90TurnsColumnsIntoRowsAndKeepsChromaPairs() {
        byte[] frame = {0, 1, 2, 3, 4, 5, 6, 7, 100, 101, 102, 103};
        // A 90-degree clockwise turn makes rows 0 1 2 3 / 4 5 6 7 into 4 0 / 5 1 / 6 2 / 7 3; the
        // single chroma row holds two pairs, which stay in order.
        assertArrayEquals(new byte[]{4, 0, 5, 1, 6, 2, 7, 3, 100, 101, 102, 103}, YuvRotator.rotate(frame, 4, 2));
    }

    @Test
    public void semiPlanarEncodersGetNv12AfterThePadding() {
        byte[] out = processor(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar, 2).process(nv21());
        // Two padding bytes of 0 follow the eight Y bytes, and each NV21 V,U pair is then swapped
        // into U,V order.
        assertArrayEquals(new byte[]{0, 1, 2, 3, 4, 5, 6, 7, 0, 0, 20, 10, 21, 11}, out);
    }

    @Test
    public void planarEncodersGetI420OrYv12WhenUvIsSwapped() {
        // I420 puts all U bytes (20 21) first, then all V bytes (10 11).
        assertArrayEquals(new byte[]{0, 1, 2, 3, 4, 5, 6, 7, 20, 21, 10, 11},
                processor(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar, 0).process(nv21()));
        YuvFrameProcessor swapped = processor(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar, 0);
        swapped.setSwapUv(true);
        // With the swap set, V comes before U.
        assertArrayEquals(new byte[]{0, 1, 2, 3, 4, 5, 6, 7, 10, 11, 20, 21}, swapped.process(nv21()));
    }
}
