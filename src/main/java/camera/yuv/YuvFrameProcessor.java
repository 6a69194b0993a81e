/*
 * Rearranges a YUV 4:2:0 frame, a luma plane followed by interleaved chroma pairs, into the layout
 * chosen by setColorFormat or setPlanar. It either keeps the pairs (swapped in place unless swapUv
 * is set) or splits them into two quarter-size planes, with optional padding bytes between luma
 * and chroma. setSize must run before process, because it sets frameSize and the source size that
 * process checks. The result is either the caller's array or the reused internal buffer.
 */
package camera.yuv;

import android.media.MediaCodecInfo;

public class YuvFrameProcessor {

    public int width;
    public int height;
    public int sourceWidth;
    public int sourceHeight;

    public int padding;

    public byte[] buffer;

    public boolean planar;
    public boolean swapUv = false;

    public int frameSize;

    // YV12格式, y:height*width; v:height*width/4; u:height*width/4
    // yuv420Planar格式, y:height*width; u:height*width/4; v:height*width/4
    // yuv420SemiPlanar格式, y:height*width; u:v='height*width/2'
    public byte[] process(byte[] yuvdata) {
        // The buffer holds a full frame plus padding and is reused while that size holds; width 4,
        // height 2 and padding 3 give 4*3*2/2+3 = 15 bytes.
        if (buffer == null || buffer.length != ((width * 3 * height) / 2) + padding) {
            buffer = new byte[(width * 3 * height) / 2 + padding];
        }
        if (!planar) { // uv交错
            // A size changed through setWidth or setHeight after setSize leaves the frame
            // untouched and returns it as given.
            if (width != sourceWidth || height != sourceHeight) {
                return yuvdata;
            }
            if (!swapUv) { // u,v值调换
                // Swaps each chroma byte pair in place, altering the caller's array, with
                // buffer[0] as scratch; with frameSize 8, the pairs at 8-9 and 10-11 are
                // exchanged.
                for (int i = frameSize; i < frameSize + frameSize / 2; i += 2) {
                    buffer[0] = yuvdata[i + 1];
                    yuvdata[i + 1] = yuvdata[i];
                    yuvdata[i] = buffer[0];
                }
            }
            if (padding > 0) {
                // Luma goes to the start of buffer and chroma lands after the padding; with
                // frameSize 8 and padding 3, chroma fills indexes 11 to 14.
                System.arraycopy(yuvdata, 0, buffer, 0, frameSize);
                System.arraycopy(yuvdata, frameSize, buffer, frameSize + padding, frameSize / 2);
            } else {
                return yuvdata;
            }
        } else { // yuv 3 planar
            if (width != sourceWidth || height != sourceHeight) {
                return yuvdata;
            }
            // split the interleaved chroma into two planes at the start of buffer
            if (!swapUv) {
                // With frameSize 8, buffer[0] and buffer[1] take input bytes 9 and 11, and
                // buffer[2] and buffer[3] take bytes 8 and 10.
                for (int i = 0; i < frameSize / 4; i++) {
                    buffer[i] = yuvdata[frameSize + (2 * i) + 1];
                    buffer[frameSize / 4 + i] = yuvdata[frameSize + (2 * i)];
                }
            } else {
                for (int i = 0; i < frameSize / 4; i++) {
                    buffer[i] = yuvdata[frameSize + (2 * i)];
                    buffer[frameSize / 4 + i] = yuvdata[frameSize + (2 * i) + 1];
                }
            }
            if (padding == 0) {
                // Without padding, the two planes are written back over the interleaved chroma and
                // the caller's array is returned.
                System.arraycopy(buffer, 0, yuvdata, frameSize, frameSize / 2);
                return yuvdata;
            } else {
                // move the chroma planes behind the padding before the luma plane overwrites them
                System.arraycopy(buffer, 0, buffer, frameSize + padding, frameSize / 2);
                System.arraycopy(yuvdata, 0, buffer, 0, frameSize);
            }
        }
        return buffer;
    }

    public boolean isPlanar() {
        return planar;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isSwapUv() {
        return swapUv;
    }

    public int getPadding() {
        return padding;
    }

    public void setSwapUv(boolean swapUv) {
        this.swapUv = swapUv;
    }

    public void setColorFormat(int colorFormat) {
        boolean planar;
        switch (colorFormat) {
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar:
                planar = true;
                break;
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar:
            case MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar:
                planar = false;
                break;
            // Any other format returns early and keeps the previous planar setting.
            default:
                return;
        }
        setPlanar(planar);
    }

    public void setPlanar(boolean planar) {
        this.planar = planar;
    }

    /**
     * Takes height first and resets width and height to the source size, so setWidth or setHeight
     * only take effect if called after it.
     */
    public void setSize(int height, int width) {
        this.sourceWidth = width;
        this.sourceHeight = height;
        this.width = width;
        this.height = height;
        frameSize = height * width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }
}
