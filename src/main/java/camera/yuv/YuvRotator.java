package camera.yuv;

public class YuvRotator {
    /**
     * Rotates a YUV420 semi-planar frame by 90 degrees clockwise.
     * @param rawYuvData source frame, a Y plane followed by interleaved chroma
     * @param imgWidth width of the source frame
     * @param imgHeight height of the source frame
     * @return the rotated frame
     */
    public static byte[] rotate(byte[] rawYuvData, int imgWidth, int imgHeight) {
        // Output is imgHeight wide and imgWidth tall; a 4x2 frame gives an 8-byte Y plane in a
        // 12-byte array.
        int ySize = imgWidth * imgHeight;
        int uvHeight = imgHeight / 2;
        byte[] yuvData = new byte[ySize * 3 / 2];

        int k = 0;
        // Each source column, read from the bottom row up, becomes one output row.
        for (int i = 0; i < imgWidth; i++) {
            for (int j = imgHeight - 1; j >= 0; j--) {
                yuvData[k++] = rawYuvData[j * imgWidth + i];
            }
        }

        // chroma is written backwards from the end of the output
        int uvIndex = ySize * 3 / 2 - 1;
        // Columns are stepped in pairs so each interleaved chroma pair is copied together and
        // keeps its byte order.
        for (int i = imgWidth - 1; i > 0; i -= 2) {
            for (int j = 0; j < uvHeight; j++) {
                yuvData[uvIndex--] = rawYuvData[ySize + j * imgWidth + i];
                yuvData[uvIndex--] = rawYuvData[ySize + j * imgWidth + (i - 1)];
            }
        }
        return yuvData;
    }
}
