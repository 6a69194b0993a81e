/*
 * Turns text into a bitmap: zxing encodes it into a SIZE by SIZE bit matrix, and each set cell
 * becomes a black pixel and each clear cell a white one.
 */
package app.modules.base.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * QR codes drawn with zxing.
 */
public class QrCodeUtils {
    public static final int SIZE = 400;

    /** A black-on-white QR code of text, SIZE pixels square; null for no text. */
    public static Bitmap createQrBitmap(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE);
        } catch (WriterException e) {
            // An encoding failure is rethrown unchecked, with the WriterException as its cause.
            throw new IllegalArgumentException(e);
        }
        int[] pixels = new int[SIZE * SIZE];
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                // Pixels are stored row by row, so x 3 and y 2 land at index 2 * 400 + 3 = 803.
                pixels[y * SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, SIZE, SIZE, Bitmap.Config.ARGB_8888);
    }
}
